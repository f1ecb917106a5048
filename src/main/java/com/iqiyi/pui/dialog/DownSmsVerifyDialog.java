/*
 * Dialog for an SMS code check: it requests a code for the current login, shows the masked phone
 * number and a resend control, and passes the entered code to the registered callback. It can be
 * opened in two ways. In the first, it is shown with "phone" and "requestType" arguments, and
 * onCreateDialog sends the request itself. In the second, startVerify sends the request first and
 * shows the dialog only after the server accepts it. Both paths run through sendVerifyCode, whose
 * result decides between showing the dialog, messaging the countdown handler, opening slide
 * inspection, or showing a toast with the server message. The countdown listener methods then
 * update the resend control.
 */
package com.iqiyi.pui.dialog;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pbui.helper.PBUIHelper;

import com.iqiyi.passportsdk.login.LoginFlow;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.HttpRequest;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.video.module.icommunication.Callback;

import psdk.v.PTV;
import psdk.v.PVCE;

import com.iqiyi.psdk.base.PBUtil;

public class DownSmsVerifyDialog extends DialogFragment implements CountdownHandler.CountdownListener {

    private PVCE verifyCodeInput;
    private PTV resendView;
    /**
     * Created with this dialog as its listener, so countdown ticks arrive in onCountdownTick and
     * onCountdownFinished.
     */
    private final CountdownHandler handler = new CountdownHandler(this);
    /**
     * Set only in onAttach when the host is a PBActivity; before the dialog is attached this field
     * is still null.
     */
    private PBActivity activity;
    private int requestType;
    private String phone;
    private Callback<String> callback;
    /**
     * True once startVerify has sent the first request, which tells onCreateDialog not to send
     * another one.
     */
    private boolean fromOutside = false;

    /**
     * Receives the finished input from the code field. If no callback is registered, the code is
     * dropped and no pingback is sent.
     */
    private void notifyLoginSuccess(String token) {
        if (callback != null) {
            PingbackSender.sendPingback("20", "start_reviewLogin", "start_xms_reviewLogin", "sub_xms_empower",
                    "playing", "", "", "");
            callback.onSuccess(token);
        }
    }

    private void initView(View sub) {
        verifyCodeInput = sub.findViewById(R.id.et_verify_code);
        resendView = sub.findViewById(R.id.tv_resend);
        TextView cancelView = sub.findViewById(R.id.tv_cancel);
        TextView phoneView = sub.findViewById(R.id.tv_phone);
        // phone comes from the arguments or from startVerify, so one of them must have supplied it
        // before the view is built.
        String encryptPhone = StringUtils2.maskPhoneNumber(null, phone);
        phoneView.setText(getString(R.string.psdk_sms_sended, encryptPhone));
        verifyCodeInput.setInputFinishListener(this::notifyLoginSuccess);
        cancelView.setOnClickListener(this::onCancelClick);
        resendView.setOnClickListener(this::onResendClick);
    }

    /**
     * Builds the code request from the auth cookie and the optional token, and sends it through
     * the shared HTTP client. For a "P00223" reply it stores level, token and auth_type from the
     * nested data.data object in LoginFlow before the caller sees the result, so the caller can
     * read them from there.
     */
    private static void requestSmsCode(int requestType, String token, ICallback<JSONObject> callback) {
        String authCookie = PBUtil.getAuthcookie();
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .getSmsCodeNoPhone(requestType, "",
                        "1", authCookie, token, "", "0");
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Other codes are passed to the caller unchanged.
                if ("P00223".equals(result.optString("code"))) {
                    JSONObject subData = JsonUtil2.readObj(result, "data");
                    subData = JsonUtil2.readObj(subData, "data");
                    if (subData != null) {
                        CheckEnvResult checkEnvResult = new CheckEnvResult();
                        checkEnvResult.setLevel(subData.optInt("level"));
                        checkEnvResult.setToken(subData.optString("token"));
                        checkEnvResult.setAuthType(subData.optInt("auth_type"));
                        LoginFlow.getInstance().setCheckEnvResult(checkEnvResult);
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * A resend comes from inside the shown dialog, so it uses the in-dialog path without a token.
     */
    private void onResendClick(View view) {
        sendVerifyCode(activity, this, null, false);
        PingbackSender.sendPingback("20", "start_reviewLogin", "start_xms_reviewLogin", "start_xms_empower",
                "playing", "", "", "");
    }

    /**
     * isFromOtherFrame marks the startVerify path, where the dialog is not shown yet. On that
     * path, the resend control is not touched, a success shows the dialog, and an error code does
     * not message the handler.
     */
    private void sendVerifyCode(PBActivity activity, Fragment fragment, final String token, boolean isFromOtherFrame) {
        if (!isFromOtherFrame) {
            resendView.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        requestSmsCode(requestType, token, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Replies that arrive after the activity has started finishing are ignored, which
                // also leaves the loading bar as it was.
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();

                String code = result.optString("code");
                String msg = JsonUtil2.readString(result, "msg");
                CheckEnvResult checkEnvResult = LoginFlow.getInstance().getCheckEnvResult();
                if ("A00000".equals(code)) {
                    if (isFromOtherFrame) {
                        DownSmsVerifyDialog.this.show(activity.getSupportFragmentManager(), "VerifyCodeDialog");
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if ("P00223".equals(code)
                        && checkEnvResult.getLevel() != 3) {
                    PBUIHelper.toSlideInspection(activity, fragment, isFromOtherFrame ? 9482 : 9583,
                            checkEnvResult.getToken(), requestType, phone);
                } else {
                    if (!isFromOtherFrame)
                        handler.sendEmptyMessage(2);
                    ToastHelper.showToast(activity, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Unlike an error code, a network failure messages the handler on both paths.
                handler.sendEmptyMessage(2);
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }

    /**
     * Entry point for the second path. It uses the activity and fragment passed in rather than the
     * attached ones, and shows this dialog through that activity's fragment manager once the code
     * is sent.
     */
    public void startVerify(int requestType, String phone,
                            PBActivity activity, Fragment fragment, String token) {
        fromOutside = true;
        this.requestType = requestType;
        this.phone = phone;
        sendVerifyCode(activity, fragment, token, true);
    }

    /**
     * The code input must already exist, so this works only after onCreateDialog has run. The
     * input is cleared so the user can type the code again.
     */
    public void showError(String message) {
        ToastHelper.showToast(activity, message);
        verifyCodeInput.setText(null);
        verifyCodeInput.setErrorPending();
    }

    @Override
    public void onCountdownTick(int remainingSeconds) {
        // Countdown messages can still arrive after the dialog is removed, so the view is touched
        // only while the fragment is added.
        if (!isAdded()) {
            return;
        }
        resendView.setTextcolorLevel(3);
        resendView.setEnabled(false);
        resendView.setText(getString(R.string.psdk_resend_count, remainingSeconds));
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) {
            return;
        }
        resendView.setTextcolorLevel(4);
        resendView.setEnabled(true);
        resendView.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The token from slide inspection may be missing; the request is then sent with a null
        // token.
        if (requestCode == 9583 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            sendVerifyCode(activity, this, token, false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle arguments) {
        Dialog alertDialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View sub = View.inflate(activity, R.layout.psdk_verify_down_sms_code_dialog_layout, null);
        PBUIHelper.setLiteBgWithAllRound(sub, StringUtils2.dip2px(8.0F));
        alertDialog.setContentView(sub);
        // The framework's bundle parameter is replaced with the fragment arguments, which supply
        // phone and requestType on the first path; on the startVerify path, the values set there
        // stay in place when no arguments exist.
        arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("phone");
            requestType = arguments.getInt("requestType");
        }
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is fixed at 270dp.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = StringUtils2.dip2px(270.0F);
            lp.gravity = Gravity.CENTER;
        }

        // Views must be bound before the request below, because sendVerifyCode disables the resend
        // control.
        initView(sub);
        // On the startVerify path the code was already sent, so only message 1 goes to the handler
        // instead of a second request.
        if (fromOutside) {
            handler.sendEmptyMessage(1);
        } else {
            sendVerifyCode(activity, this, null, false);
        }
        alertDialog.setCanceledOnTouchOutside(false);

        // 弹窗页PV埋点
        PingbackSender.sendPingback("21", "start_reviewLogin", "start_xms_reviewLogin", "", "playing", "", "", "");

        return alertDialog;
    }

}
