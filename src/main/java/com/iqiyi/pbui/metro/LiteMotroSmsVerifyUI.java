/*
 * Drives an SMS login screen whose code request and check go through MetroSmsApi instead of the
 * base screen's own calls. requestSmsCode and submitLogin read "errcode" from each JSON reply and
 * treat only "0" as success, showing "errmsg" or a fixed fallback otherwise. The result is
 * reported once to the login-success listener held by LoginManager2, which is cleared right after,
 * on success through sendSmsCode and on back or close through isFocusListenerEnabled. Pingbacks
 * tagged "cr_verify" mark view creation and destruction.
 */
package com.iqiyi.pbui.metro;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteMotroSmsVerifyUI extends LiteSmsLoginUI {
    MetroSmsApi smsApi = new MetroSmsApi();

    private void isFocusListenerEnabled() {
        // Reports failure to the stored listener, then clears it so a later back or close cannot
        // report again.
        OnLoginSuccessListener listener = LoginManager2.getInstance().getLoginSuccessListener();
        if (listener != null) {
            listener.onLoginFailed();
        }
        LoginManager2.getInstance().setLoginSuccessListener((OnLoginSuccessListener) null);
    }

    private void sendSmsCode() {
        // Reports success to the stored listener and clears it, so the failure path above finds
        // nothing to notify.
        OnLoginSuccessListener listener = LoginManager2.getInstance().getLoginSuccessListener();
        if (listener != null) {
            listener.onLoginSuccess();
        }
        LoginManager2.getInstance().setLoginSuccessListener((OnLoginSuccessListener) null);
    }

    @Override
    protected void requestSmsCode(String phoneNumber) {
        showLoading();
        smsApi.sendSmsCode(phoneNumber, new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                dismissLoading();
                // The button is re-enabled on both failure and success so the user can request
                // another code.
                getCodeButton.setEnabled(true);
                if (PBUIHelper.isSmsLoginNew(mActivity)) {
                    updateGetCodeButton(2);
                }
                ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                dismissLoading();
                String errCode = JsonUtil2.getStringValue(data, "errcode");
                String errMsg = JsonUtil2.getStringValue(data, "errmsg");
                getCodeButton.setEnabled(true);
                if (PBUIHelper.isSmsLoginNew(mActivity)) {
                    updateGetCodeButton(2);
                }

                // Any errcode other than "0", including a missing one, counts as failure and ends
                // the flow after the toast.
                if (!"0".equals(errCode)) {
                    if (StringUtils2.isEmpty(errMsg)) {
                        errMsg = "高铁网络异常";
                    }
                    ToastHelper.showToast(mActivity, errMsg);
                    return;
                }
                ToastHelper.showToastRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                // Only reached when errcode is "0".
                onSkipVerify();
            }
        });
    }

    @Override
    protected void submitLogin(String phoneNumber, String verifyCode) {
        smsApi.verifyCode(phoneNumber, verifyCode, new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                dismissLoading();
                ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                dismissLoading();
                String errCode = JsonUtil2.getStringValue(data, "errcode");
                String errMsg = JsonUtil2.getStringValue(data, "errmsg");
                if (!"0".equals(errCode)) {
                    if (StringUtils2.isEmpty(errMsg)) {
                        errMsg = "登录失败";
                    }
                    ToastHelper.showToast(mActivity, errMsg);
                    // A rejected code empties the input so the user can enter a new one.
                    clearSmsInput();
                    return;
                }
                // The activity is finished before the listener hears of success.
                finishActivity();
                sendSmsCode();
            }
        });
    }

    @Override
    protected boolean shouldShowOtherLogin() {
        return false;
    }

    @Override
    protected boolean isMobileLoginAllowed() {
        return false;
    }

    @Override
    public void onClickBackKey() {
        // Runs the base back handling first, then reports failure.
        super.onClickBackKey();
        isFocusListenerEnabled();
    }

    @Override
    public void onClickTopFinishBtn() {
        // Only reports failure; the base close handling is not called.
        isFocusListenerEnabled();
    }

    @Override
    public  void  onDestroyView(){
        super.onDestroyView();
        PingbackSender.sendEmbedPingback("cr_verify", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PingbackSender.sendHuPingback("cr_verify");
    }

    public static void show(LiteAccountActivity activity){
        // A new instance is shown under the tag "LiteSmsLoginUI".
        new LiteMotroSmsVerifyUI().show(activity, "LiteSmsLoginUI");
    }
}
