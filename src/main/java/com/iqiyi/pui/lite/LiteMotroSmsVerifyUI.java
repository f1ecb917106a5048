/*
 * Reuses the lite SMS login screen but sends the code request and the code login through
 * SmsVerifyApi, treating "errcode" equal to "0" as success. The social login bar and the protocol
 * check are turned off. The outcome goes to the LoginCallback held by LoginFlow, which is called
 * once and then cleared. Successful login calls it with success and closes the activity, while the
 * back key and the top close button report failure. Page start and end pingbacks for "cr_verify"
 * follow the view's creation and destruction.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginFlow;

import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.util.SmsVerifyApi;

import com.iqiyi.passportsdk.external.http.ICallback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteMotroSmsVerifyUI extends LiteSmsLoginUI {
    SmsVerifyApi smsVerifyApi;

    public LiteMotroSmsVerifyUI() {
        smsVerifyApi  = new SmsVerifyApi();
    }

    @Override
    protected boolean needSocialLoginBar() {
        return false;
    }

    @Override
    protected boolean needProtocolCheck() {
        return false;
    }

    /**
     * Clearing the callback after use makes sure a later success or failure does not notify the
     * same caller twice.
     */
    private void notifyLoginFailed() {
        LoginCallback callback = LoginFlow.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onLoginFailed();
        }
        LoginFlow.getInstance().setLoginCallback(null);
    }

    private void notifyLoginSuccess() {
        LoginCallback callback = LoginFlow.getInstance().getLoginCallback();
        if (callback != null) {
            callback.loginSuccess();
        }
        LoginFlow.getInstance().setLoginCallback(null);
    }

    /**
     * Uses the same fragment tag as the parent SMS login screen, so the host's frame tracking sees
     * it under that name.
     */
    public static void show(LiteAccountActivity activity){
        new LiteMotroSmsVerifyUI().show(activity, "LiteSmsLoginUI");
    }

    @Override
    protected void sendSmsCode(String authcookie, String captcha) {
        showLoading();
        smsVerifyApi.requestSmsCode(authcookie,  new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                String errorCode = JsonUtil2.getString(jsonObject, "errcode");
                String msg = JsonUtil2.getString(jsonObject, "errmsg");
                // The send button is re-enabled on both success and failure, so the user can
                // request a new code either way.
                sendCodeView.setEnabled(true);
                setSubmitColor(2);
                if (!"0".equals(errorCode)) {
                    if (StringUtils2.isEmpty(msg)) {
                        // When the server gives no message, a built-in fallback text is shown
                        // instead.
                        msg = "高铁网络异常";
                    }
                    ToastHelper.showToast(mActivity, msg);
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                    // On success, focus moves on through requestNewFocus so the user can type the
                    // received code.
                    requestNewFocus();
                }
            }

            @Override
            public void onFailed(Object request) {
                dismissLoading();
                sendCodeView.setEnabled(true);
                setSubmitColor(2);
                ToastHelper.showToast(mActivity, R.string.psdk_net_err);
            }
        });
    }

    @Override
    protected void handleLoginWithSms(String authcookie ,String captcha) {
        smsVerifyApi.loginWithSms(authcookie,captcha, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                String errorCode = JsonUtil2.getString(jsonObject, "errcode");
                String msg = JsonUtil2.getString(jsonObject, "errmsg");
                if (!"0".equals(errorCode)) {
                    if (StringUtils2.isEmpty(msg)) {
                        msg = "登录失败";
                    }
                    ToastHelper.showToast(mActivity, msg);
                    // A server rejection is handed to onLoginResult(false), while the callback
                    // stays registered until the user leaves.
                    onLoginResult(false);
                } else {
                    // The activity is finished before the callback runs, and finishActivity also
                    // clears the LoginFlow login state.
                    finishActivity();
                    notifyLoginSuccess();
                }
            }

            @Override
            public void onFailed(Object request) {
                dismissLoading();
                // A network failure only shows a toast, without calling onLoginResult or the login
                // callback.
                ToastHelper.showToast(mActivity, R.string.psdk_net_err);
            }
        });
    }

    @Override
    public void onClickBackKey() {
        // The parent handling runs first, and the pending caller is then told the login failed.
        super.onClickBackKey();
        notifyLoginFailed();
    }

    @Override
    public void onClickTopFinishBtn() {
        // Does not call the parent method, whose base version is empty; it only reports failure.
        notifyLoginFailed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PingbackSender.sendPageEnd("cr_verify","");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PingbackSender.sendPageStart("cr_verify");
    }
}
