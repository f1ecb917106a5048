/*
 * Shows a re-login dialog for the account the passport SDK already knows: it displays the saved
 * phone number formatted with its area code, and on submit requests an SMS code for it.
 * onCreateDialog builds the view, then initData reads the arguments and the phone number, and
 * checkFingerLogin uses both to choose a fingerprint path. getVerifyCodeNew shows loading and asks
 * PassportSession for a code, with or without a slide token. The shared needVcodeCallback then
 * shows error toasts, starts slide verification that returns through onActivityResult, offers an
 * uplink-SMS page, or on success opens LiteSmsVerifyUI and dismisses this dialog. Closing finishes
 * the whole host activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteReSmsLoginUI extends LiteBaseFragment implements View.OnClickListener {
    public static final String TAG = "LiteReSmsLoginUI";
    /**
     * Ties the slide-verification result back to this fragment in onActivityResult.
     */
    private static final int SLIDE_REQUET_CODE = 2501;
    protected TextView tv_submit, tv_relogin_name;
    protected View rl_submit;
    protected String area_code;
    protected String phoneNumber;
    protected View mContentView;
    /**
     * Null until a slide verification succeeds; it is sent only when getVerifyCodeNew is called
     * with true.
     */
    private String mSlideToken;

    public static final String KEY_CHECK_FINGER = "key_check_finger";
    /**
     * Set from the arguments in initData; it stays false when no arguments were passed.
     */
    private boolean isAlreadyCheckFinger;

    public static void show(FragmentActivity activity) {
        LiteReSmsLoginUI fragment = new LiteReSmsLoginUI();
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The bundle may carry KEY_FINGER_FROM, which initData reads to set isAlreadyCheckFinger.
     */
    public static void show(FragmentActivity activity, Bundle bundle) {
        LiteReSmsLoginUI fragment = new LiteReSmsLoginUI();
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_resms, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();
        TextView tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        // Uses the default protocol text, not the mobile-linked text used by the one-tap dialog.
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);
        initTopLeftTex(mContentView, getRpage());

        // 如果没有传递过来的title就不改变之前的默认值，否则设置为新传递进来的字符串
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        rl_submit = mContentView.findViewById(R.id.rl_submit);
        tv_relogin_name = (TextView) mContentView.findViewById(R.id.tv_relogin_name);
        rl_submit.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendBlockClick("psprt_close", getRpage());
                // Finishes the activity instead of only dismissing the dialog.
                mActivity.finish();
            }
        });
        // Must run before checkFingerLogin, because it sets both isAlreadyCheckFinger and
        // phoneNumber, which that check reads.
        initData();
        PassportPingback.sendPageShow(getRpage());
        PViewConfig.apply(mContentView);
        checkFingerLogin(mActivity, isAlreadyCheckFinger);
        return createDialog(mContentView);
    }

    @Override
    public void checkFingerLogin(AccountBaseActivity activity, boolean isAlreadyCheck) {
        // When true, shows the fingerprint dialog for the current phoneNumber; when false,
        // requests fingerprint login with the flag true.
        if (isAlreadyCheck) {
            FingerLoginHelper.showRequestFingerLoginDialog(activity, phoneNumber);
        } else {
            FingerLoginHelper.requestFingerLogin(mActivity, true);
        }
    }

    private void getVerifyCodeNew(boolean isSldieToken) {
        // Every SmsCodeCallback branch dismisses this loading bar, so a new branch must do the same.
        showLoading();
        // With this class's rpage "re_sms_login" the else branch is taken; "sl_relogin" is sent
        // only if getRpage returns "sms_login_embed" and the last login way was "LoginBySMSUI".
        if ("LoginBySMSUI".equals(UserBehavior.getLastLoginWay()) && getRpage().equals("sms_login_embed")) {
            PassportPingback.sendBlockClick("sl_relogin", getRpage());
        } else {
            PassportPingback.sendBlockClick("sl_login", getRpage());
        }
        if (isSldieToken) {
            // Same request as the plain call below, plus the slide token obtained in
            // onActivityResult.
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, area_code, mSlideToken, needVcodeCallback);
        } else {
            PassportSession.getInstance().requestSmsCode(getRequestType(), phoneNumber, area_code, needVcodeCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 为 RESULT_OK
        if (requestCode == SLIDE_REQUET_CODE && resultCode == -1) {
            // If data is missing, the token is null, but the request is still sent down the token
            // path.
            mSlideToken = data == null ? null : data.getStringExtra("token");
            getVerifyCodeNew(true);
        }
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    /**
     * Passed to slide verification so that its result comes back to this fragment's
     * onActivityResult instead of the activity's.
     */
    protected Fragment getFragment() {
        return LiteReSmsLoginUI.this;
    }

    /**
     * A single callback instance is shared by both request paths in getVerifyCodeNew, so any
     * change here affects both.
     */
    private SmsCodeCallback needVcodeCallback = new SmsCodeCallback() {
        @Override
        public void onNeedVcode(String message) {
            dismissLoading();
            PassportManager.getToastHelper().showToast(mActivity, message);
        }

        @Override
        public void onNetworkError() {
            dismissLoading();
            PassportPingback.sendBlockClick("psprt_timeout", getRpage());
            PassportManager.getToastHelper().showToastRes(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onSuccess() {
            dismissLoading();
            PassportManager.getToastHelper().showToastRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", area_code);
            // Carries getPageAction, which is 4 here, so the verify page receives the same page
            // action.
            bundle.putInt("page_action_vcode", getPageAction());
            // 标记为不需要绑定手机
            LoginInfoManager.getInstance().setNeedBindPhone(false);
            // Shows the verify dialog first and then dismisses this one, so the two swap in place.
            LiteSmsVerifyUI.show(mActivity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void onFailed(String code, String message) {
            // The failure code is reported under this page before the toast is shown.
            PassportPingback.sendFailedCode(getRpage(), code);
            dismissLoading();
            PassportManager.getToastHelper().showToast(mActivity, message);
        }

        @Override
        public void onVerifyUpSMS() {
            dismissLoading();
            //验证码发送次数超限
            PassportPingback.sendBlockClick("psprt_P00174", getRpage());
            ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                    getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendBlockClick("psprt_P00174_1/2", getRpage());
                        }
                    }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before the uplink-SMS page (actionid 26) opens, phone binding is
                            // cleared, and the page gets the same phone, area code and page action
                            // as the verify dialog.
                            LoginInfoManager.getInstance().setNeedBindPhone(false);
                            Intent it = new Intent();
                            it.setClass(mActivity, PhoneAccountActivity.class);
                            it.putExtra("actionid", 26);
                            it.putExtra("phoneNumber", phoneNumber);
                            it.putExtra("areaCode", area_code);
                            it.putExtra("page_action_vcode", getPageAction());
                            mActivity.startActivity(it);
                            mActivity.finish();
                            PassportPingback.sendBlockClick("psprt_P00174_2/2", getRpage());
                        }
                    });
        }

        @Override
        public void onSlideVerification() {
            dismissLoading();
            // After verification, onActivityResult with SLIDE_REQUET_CODE and RESULT_OK retries
            // the request using the returned token.
            PassportHelper.toSlideVerification(mActivity, getFragment(), SLIDE_REQUET_CODE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_submit == id) {
            getVerifyCodeNew(false);
        }
    }

    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // True only when KEY_FINGER_FROM equals 30002; a missing key reads as 0 and gives
            // false.
            isAlreadyCheckFinger = bundle.getInt("KEY_FINGER_FROM") == 30002;
        }
        UserInfo info = PassportManager.getUserInfo();
        // Prefers the phone from PassportUserInfo and falls back to the account name when that is
        // empty.
        phoneNumber = PassportUserInfo.getUserPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = info.getUserAccount();
        }
        // The area code always comes from the user info, even when the phone came from
        // PassportUserInfo.
        area_code = info.getAreaCode();
        // The text shown is the area code and number combined by FormatStringUtils, not the raw
        // phone.
        String device = FormatStringUtils.getFormatNumber(area_code, phoneNumber);
        tv_relogin_name.setText(device);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        // The back key ends the whole host activity through the base class, unlike the one-tap
        // dialog, which falls back to SMS login.
        finishActivity();
    }

    protected String getRpage() {
        return "re_sms_login";
    }

}
