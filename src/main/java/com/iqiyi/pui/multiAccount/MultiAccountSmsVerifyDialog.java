/*
 * Dialog that sends an SMS code for a multi-account switch and takes the code the user types.
 * startVerify stores the biz type, phone and area code, then sends the first SMS; only when the
 * server accepts it does the dialog show itself, and onCreateView then just starts the countdown.
 * A complete code is exchanged through loginWithCredentials for a token, and verifyAccount with
 * that token finishes the switch, closing both the dialog and its activity. A failed send can open
 * slider inspection, whose result returns through onActivityResult, or a send-limit alert, or a
 * toast. CountdownHandler drives the resend button between sends.
 */
package com.iqiyi.pui.multiAccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PDV;
import psdk.v.PTV;
import psdk.v.PVCE;

/**
 * 多账号发送短信弹框，同时用于输入验证码
 */
public class MultiAccountSmsVerifyDialog extends DialogFragment implements CountdownHandler.CountdownListener {

    private PVCE codeInput;  // 验证码输入框
    private View rootView;
    private PTV resendButton; // 重试按钮
    /**
     * Built in the constructor with this dialog as its listener, so its ticks land in
     * onCountdownTick and onCountdownFinished; messages 1 and 2 start and stop it.
     */
    private final CountdownHandler countdownHandler;  // 计时 handler
    /**
     * Set by casting the attached context, so attaching to anything other than a PBActivity throws
     * ClassCastException.
     */
    private PBActivity activity;
    private int bizType;   //业务类型
    private String phoneNumber;  // 手机号
    private String areaCode;
    /**
     * The constructor sets it false and startVerify sets it true; onCreateView uses it to choose
     * between starting the countdown and sending a fresh SMS.
     */
    private boolean fromLaunch;

    public MultiAccountSmsVerifyDialog() {
        fromLaunch = false;
        countdownHandler = new CountdownHandler(this);
    }

    /**
     * Dismissing alone would leave the host activity open; the back key, the cancel icon and a
     * successful switch all close both.
     */
    private void dismissAndFinish() {
        dismiss();
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PBActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_layout_multi_account_dialog, container);
        initWindow();
        initView(rootView);
        // On the startVerify path the SMS was already sent before show(), so sending again here
        // would deliver a second code.
        if(fromLaunch) {
            //面板已经显示出来，只倒计时就好
            countdownHandler.sendEmptyMessage(1);
        }else {
            sendSmsCode();
        }
        return rootView;
    }


    /**
     * Runs from onCreateView, before the dialog's content view is set, which requestFeature
     * requires.
     */
    private void initWindow() {
        Dialog dialog = getDialog();

        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            //设置window的背景
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.gravity = Gravity.CENTER;
        }

        // 不能通过点击屏幕外取消对话框
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the default cancel does not run, and the
                // host activity closes with the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAndFinish();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View rootView) {
        codeInput = rootView.findViewById(R.id.et_verify_code);
        resendButton = rootView.findViewById(R.id.tv_resend);
        PDV cancelVw = rootView.findViewById(R.id.psdk_iv_cancel);
        TextView phoneNumView = rootView.findViewById(R.id.tv_phone);

        // The number is passed to the helper together with " **** " as the masking text before
        // being placed in the sent-to message.
        String formatPhone = PBUIHelper.getFormatNumber(null, phoneNumber, " **** ");

        phoneNumView.setText(getString(R.string.psdk_sms_sended, formatPhone));

        // Fires once the input box reports a finished code; checking is left to onCodeEntered.
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String text) {
               onCodeEntered(text);
            }
        });


        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend goes through verifySms with isFirst false, which disables this button
                // until the countdown ends or the send fails.
                sendSmsCode();
            }
        });

        cancelVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndFinish();
            }
        });

        KeyboardUtils.showSoftInput(codeInput);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Not the first send, no slider token, and not from login.
        verifySms(activity, this, null, false, false);
    }

    /**
     * 验证码输入完成
     */
    private void onCodeEntered(String code) {
        // Only biz type 30 checks the code; under any other type an entered code is ignored.
        if (bizType == 30) {
            verifyCode(areaCode, phoneNumber, code);
        }
    }

    @Override
    public void onCountdownFinished() {
        // Countdown callbacks can arrive after the fragment is detached, when getString would
        // throw IllegalStateException.
        if (!isAdded()) {
            return;
        }

        // Text colour level 4 goes with the enabled button and level 3 with the disabled one
        // during ticks.
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    @Override
    public void onCountdownTick(int restSeconds) {
        if (!isAdded()) {
            return;
        }

        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        // For restSeconds 42 the resend-count string is formatted with 42 and the button stays
        // disabled.
        resendButton.setText(getString(R.string.psdk_resend_count, restSeconds));
    }

    private void verifyCode(String areaCode, String phone, String code) {
        MultiAccountOperations accountApi = new MultiAccountManager();

        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }

                // Clears the verify type 4 that MultiAccountHandler or getVcodeAction set before
                // this flow.
                RegisterManager.getInstance().setVerifyType(0);
                // The credential check yields the switch token as a String; a result of any other
                // type would throw ClassCastException here.
                String token = (String) result;
                switchAccount(accountApi, token);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                if(error instanceof String) {
                    ToastHelper.showToast(activity, (String)error);
                }else {
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }

                // Clearing the box and marking it in error lets the user type a new code without
                // reopening the dialog.
                codeInput.setText(null);
                codeInput.setErrorPending();
            }
        };

        // Requires the session to still hold multi-account info; its token is sent along with the
        // code, area code and phone.
        String token = LoginSession.getInstance().getMultiAccountInfo().token;
        accountApi.loginWithCredentials(token, code, areaCode, phone, callback);
    }

    /**
     * Second step of the code check: the token returned by loginWithCredentials is used to log in
     * as the chosen account.
     */
    private void switchAccount(MultiAccountOperations accountApi, String token) {
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                MultiAccountResponse.AccountItem accountItem = LoginSession.getInstance().getMultiAccountInfo();
                String toastMsg = String.format(getString(R.string.psdk_use_account_login), accountItem != null? accountItem.name: "");
                ToastHelper.showToast(activity, toastMsg);
                dismissAndFinish();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, msg);
                codeInput.setText(null);
                codeInput.setErrorPending();
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                codeInput.setText(null);
                codeInput.setErrorPending();
            }
        };

        accountApi.verifyAccount(token, loginCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 30008, which verifySms uses for slider checks after the first send, is
        // handled here.
        if (requestCode != 30008) {
            return;
        }
        // A cancelled or failed slider check re-enables the resend button as if the countdown had
        // ended.
        if (resultCode != Activity.RESULT_OK) {
            onCountdownFinished();
            return;
        }

        String token = data != null ? data.getStringExtra("token") : null;
        // Retries the send as a resend, now carrying the token returned by the slider check.
        verifySms(activity, this, token, false, false);
    }

    /**
     * isFirst marks the send made from startVerify, before onCreateView has run; resendButton is
     * not yet set then, which is why it is touched only when isFirst is false.
     */
    private void verifySms(final PBActivity activity, final Fragment fragment, String token, final boolean isFirst, boolean isFromLogin) {
        if (!isFirst) {
            resendButton.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        int vcodeAction = bizType;
        PBLoginMgr.getInstance().sendSmsCodeWithCallback(vcodeAction, phoneNumber, areaCode, token, isFromLogin, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The send can finish after the activity begins finishing, when dismissing the bar
                // or showing UI would act on a dying activity.
                if(activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                String urlCode = jsonObject.optString("code");
                String urlMsg = jsonObject.optString("msg");
                CheckEnvResult checkEnvResult = LoginManager2.getInstance().getCheckEnvResult();

                // The first send shows this dialog through the activity's fragment manager, and
                // its onCreateView starts the countdown; later sends start the countdown directly.
                if ("A00000".equals(urlCode)) {
                    if(isFirst) {
                        MultiAccountSmsVerifyDialog.this
                                .show(activity.getSupportFragmentManager(), "MultiAccountSmsVerifyDialog-->");
                    }else {
                        // 开始倒计时
                        countdownHandler.sendEmptyMessage(1);
                    }
                } else if ("P00223".equals(urlCode) && checkEnvResult.getLevel() != 3) {
                    // Runs when the code is P00223 and the environment check level is not 3. The
                    // request code is 30007 for the first send and 30008 otherwise, and the check
                    // result's token goes to the slider page.
                    int requestCode = isFirst ? 30007 : 30008;
                    String token = checkEnvResult.getToken();
                    PBUIHelper.toSlideInspection(activity, fragment, requestCode, token,
                            bizType, phoneNumber);
                } else {
                    // On the first send no countdown is running yet, so a stop message is sent
                    // only on resends.
                    if(!isFirst) {
                        // 停止倒计时
                        countdownHandler.sendEmptyMessage(2);
                    }
                    // P00174 opens the send-limit alert; any other code shows the server message
                    // as a toast.
                    if ("P00174".equals(urlCode)) {

                        showSmsLimitDialog(activity, bizType, areaCode, phoneNumber, urlMsg);
                    } else {
                        ToastHelper.showToast(activity, urlMsg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if(activity == null || activity.isFinishing())
                    return;

                activity.dismissLoadingBar();
                // A transport failure sends the stop message even on the first send.
                countdownHandler.sendEmptyMessage(2);
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }
    /**
     * Shows a three-button alert. The first button opens the self-SMS page, the second sets
     * secondary login and opens the upstream SMS page, and the cancel button has no listener. An
     * empty server message is replaced by the local limit tip.
     */
    private void showSmsLimitDialog(final PBActivity activity, final int bizType, final String areaCode, final String phoneNumber, String msg) {

        if(!StringUtils2.isActivityAvailable(activity))
            return;

        if (StringUtils2.isEmpty(msg))
            msg = activity.getString(R.string.psdk_sms_over_limit_tips);

        String content = msg;
        String title = activity.getString(R.string.psdk_title_tip);
        String cancelLabel = activity.getString(R.string.psdk_btn_cancel);
        String otherPhoneLabel = activity.getString(R.string.psdk_sms_btn_use_up);
        String otherRettyLabel = activity.getString(R.string.psdk_sms_btn_other_phone_up);

        PingbackSender.sendHuPingback("sxdx_dxsx");

        AuthDialogs.showAlert3Dialog(activity, "", title, content, otherPhoneLabel, otherRettyLabel, cancelLabel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToSelfSmsPage(activity, bizType, phoneNumber, areaCode);
                        LoginManager2.getInstance().setActivity(activity);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager2.getInstance().setSecondaryLogin(true);
                        jumpToUpSmsPage(activity, bizType, phoneNumber, areaCode);
                    }
                }, null);

    }
    private void jumpToSelfSmsPage(final PBActivity activity, final int bizType, final String phoneNumber, final String areaCode) {
        // Both pages read the same keys: area code, phone number and the vcode action mapped from
        // bizType.
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putInt("page_action_vcode", getVcodeAction(bizType));
        PBUIHelper.toUpSmsSelfActivity(activity, bundle);
    }

    private void jumpToUpSmsPage(final PBActivity activity, final int bizType, final String phoneNumber, final String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putInt("page_action_vcode", getVcodeAction(bizType));
        activity.jumpToUpSmsPage(false, false, bundle);
    }

    /**
     * Maps biz type 30 to action 9 and, as a side effect, sets verify type 4; any other type
     * returns 0 and changes nothing. getVcodeAction(30) returns 9.
     */
    private int getVcodeAction(int bizType) {
        int action = 0;
        switch (bizType) {
            case 30:
                action = 9;
                RegisterManager.getInstance().setVerifyType(4);
                break;
             default:
                 break;
        }
        return action;
    }

    /**
     * 发送验证码，成功后显示弹框
     * @param bizType vcode bizType
     * @param phoneNumber 手机号
     * @param areaCode 区号
     * @param token 滑块认证后的token
     */
    public void startVerify(int bizType, String phoneNumber, String areaCode, PBActivity activity, String token, boolean isFromLogin) {
        // Must be called before the dialog is shown, since onCreateView and verifySms read these
        // fields. Passing no fragment and isFirst true means the dialog appears only after the
        // server accepts the send.
        fromLaunch = true;
        this.bizType = bizType;
        this.phoneNumber = phoneNumber;
        this.areaCode = areaCode;
        verifySms(activity, null, token, true, isFromLogin);
    }

}
