/*
 * Runs a third-party identity authorization and reports its outcome to the callback in
 * ThirdLoginCallbackHolder. startIdentityAuth opens this activity with an auth type and an
 * orientation flag. onCreate closes it at once if the user is already logged in (outside the
 * switch-login flow), applies the screen mode, and for type 1 creates a bizSeq and launches an
 * external authorization activity by explicit component. The external result comes back through
 * onNewIntent, which forwards every extra plus bizSeq to the callback and finishes. onResume uses
 * waitingForResult to treat any resume after the first as a user cancellation.
 */
package com.iqiyi.pui.login.third;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import config.AuthConfig;

import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;


import passport.AuthConfigProvider;

/**
 * description :三方验证口令授权界面
 */
public class IdentityAuthActivity extends FragmentActivity {
    private static final String TAG = "IdentityAuthActivity";

    /**
     * 1-身份证验证
     */
    private static final int AUTH_TYPE = 1;

    private String bizSeq = "";
    private int authType = 0;

    /**
     * True from onCreate until the first onResume, so the resume that directly follows creation is
     * not mistaken for a return from the external app.
     */
    private boolean waitingForResult = true;

    /**
     * 打开身份认证授权页
     */
    private void openIdentityLogin() {

        /*
         * 如果您能确认包名，可以使用此方案指定Component进行跳转^_^
         */
        ComponentName cn = new ComponentName("cn.cyberIdentity.certification", "cn.wh.project.view.v.authorization.WAuthActivity");
        // The target is fixed by package and class name, so the intent reaches only that one
        // activity.
        Intent intent = new Intent();
        intent.setComponent(cn);

        // 传递机构号和应用号
        AuthConfig authConfig = AuthConfigProvider.instance().config();
        PassportLog.debug(TAG, "openIdentityLogin orgID is " + authConfig.orgId + " and appID is " + authConfig.appId + " and bizSeq is " + bizSeq);
        intent.putExtra("orgID", authConfig.orgId);
        intent.putExtra("appID", authConfig.appId);

        // 传递业务标记
        intent.putExtra("bizSeq", bizSeq);

        // A fixed string value, not an int, is passed for "type".
        intent.putExtra("type", "0");

        // 传递完成authorization流程后跳转到当前类
        intent.putExtra("clsT", this.getClass().getName());

        // 传递包名
        intent.putExtra("packageName", getPackageName());

        startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added so the caller can be any Activity, and authType must be 1
     * (AUTH_TYPE) or onCreate finishes immediately.
     */
    public static void startIdentityAuth(Activity activity, int authType, boolean landscape) {
        Intent intent = new Intent(activity, IdentityAuthActivity.class);
        intent.putExtra("key_landscape", landscape);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("authType", authType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean landscape = StringUtils2.getBoolean(intent, "key_landscape", false);
        // When already logged in, the page finishes without notifying the callback, unless the
        // switch-login helper reports this as a switch flow.
        if (PassportSdkFacade.isLogin() && !PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            finish();
            return;
        }
        waitingForResult = true;
        if (landscape) {
            StringUtils2.setFullScreen(this);
            setTheme(R.style.psdk_lite_fullscreen);
        } else {
            StringUtils2.setNormalScreen(this);
            ImmersionBarUtils.initImmersion(this);
        }
        // A missing extra yields -1, which like any value other than 1 takes the finish branch
        // below.
        authType = StringUtils2.getInt(intent, "authType", -1);

        PassportLog.debug(TAG, "onCreate and authType is " + authType);

        if (authType == AUTH_TYPE) {
            //create bizSeq
            bizSeq = StringUtils2.randomString(32);
            openIdentityLogin();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportLog.debug(TAG, "onDestroy authType is" + authType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PassportLog.debug(TAG, "onNewIntent authType is" + authType);

        // The result is forwarded only for AUTH_TYPE; the activity finishes in either case, and
        // extras the external app did not set reach the bundle as null.
        if (intent != null && authType == AUTH_TYPE) {

            // 认证结果
            String resultCode = intent.getStringExtra("resultCode");

            // 状态码含义描述
            String resultDesc = intent.getStringExtra("resultDesc");

            // 认证身份证返回参数
            String idCardAuthData = intent.getStringExtra("idCardAuthData");

            // 证书口令返回参数
            String certPwdData = intent.getStringExtra("certPwdData");

            // 认证口令返回参数
            String verifyData = intent.getStringExtra("verifyData");

            // 额外参数
            String extrasData = intent.getStringExtra("extrasData");

            DebugLog2.log(TAG, "resultCode is " + resultCode + " , resultDesc is " + resultDesc
                    + " , bizSeq is " + bizSeq);

            // 认证数据属于敏感信息，只记录是否返回
            DebugLog2.log(TAG, "idCardAuthData received " + (idCardAuthData != null)
                    + " , certPwdData received " + (certPwdData != null) + " , verifyData received " + (verifyData != null));

            // The listener is read from the shared holder at delivery time; if none is registered
            // the result is dropped.
            LoginResultListener callback = ThirdLoginCallbackHolder.getInstance().callback;
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", resultCode);
                bundle.putString("resultDesc", resultDesc);
                bundle.putString("idCardAuthData", idCardAuthData);
                bundle.putString("certPwdData", certPwdData);
                bundle.putString("verifyData", verifyData);
                bundle.putString("extrasData", extrasData);
                bundle.putString("bizSeq", bizSeq);

                callback.onResult(bundle);
            }
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportLog.debug(TAG, "onResume authType is" + authType);

        // A second or later resume sends a bundle holding only resultCode "u_cancel" and a cancel
        // description, then finishes.
        if (waitingForResult == false) {
            LoginResultListener callback = ThirdLoginCallbackHolder.getInstance().callback;
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("resultDesc", "登录取消");
                bundle.putString("resultCode", "u_cancel");
                callback.onResult(bundle);
            }
            finish();
        } else {
            // Only the first resume reaches this branch, and it arms the cancel path for the next
            // one.
            waitingForResult = false;
        }
    }
}
