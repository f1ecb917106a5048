/*
 * A dialog fragment that shows the phone number a code was sent to, collects the digits typed into
 * the SmsVerifyViewHolder boxes, and submits them along a path chosen by pageActionVcode.
 * onCreateDialog reads the arguments, builds the views and starts the countdown, which drives the
 * get-code button through updateRemainCounter and resetGetCodeButton. Resending goes through
 * requestVerifyCode and the shared sendSmsCallback. One error code opens slide inspection, and its
 * result comes back through onActivityResult as a second request that carries the returned token.
 * Most callbacks return early once the fragment is no longer added, and verification failures end
 * in onVerifyFailed, which clears the inputs.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.AccountApi;
import com.iqiyi.passportsdk.InspectApi;
import com.iqiyi.passportsdk.request.SendSmsCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.request.SmsRequestManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.LoginWayUtils;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pbui.lite.CountdownHandler;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * SMS verify dialog: input the received verify code, submit it, or request a new one.
 */

public class LiteSmsVerifyUI extends LiteBaseFragment implements SmsVerifyListener, CountdownHandler.CountdownListener {

    /**
     * Filled by readArguments, or from saved state in initData when still empty; used for display,
     * for every request and as an extra when leaving for PhoneAccountActivity.
     */
    private String phoneNumber;
    private String areaCode;
    /**
     * Inflated first in onCreateDialog; findViews looks up its children, so it must exist before
     * findViews runs.
     */
    private View includeView = null;

    /**
     * Created in findViews; most methods dereference it, so they depend on onCreateDialog having
     * run.
     */
    private SmsVerifyViewHolder viewHolder;
    /**
     * The dialog of showing loading progress.
     */
    private com.iqiyi.pbui.dialog.LoadingProgressDialog loadingProgressDialog;
    /**
     * 短信分类：UI入口
     * 用于定义发送验证码接口
     */
    private int pageActionVcode;
    /**
     * token returned by the slide inspection page.
     */
    private String token;
    /**
     * Built by concatenating the input boxes in onVerifyClicked and read by whichever submit path
     * that method picks.
     */
    private String verifyCode;

    /**
     * Read from the KEY_INSPECT_FLAG argument; in submitCodeForAccount it sends the code through
     * InspectApi instead of SmsRequestManager.
     */
    private boolean inspectFlag;

    /**
     * Countdown time for verifying code is sent for.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);

    /**
     * Shared by both request paths in requestVerifyCode, so plain and token-carrying resends end
     * the same way.
     */
    private SendSmsCallback sendSmsCallback = new SendSmsCallback() {
        @Override
        public void onSuccess() {
            // Replies can arrive after the dialog is gone; without this guard the view and string
            // calls below would run on a detached fragment.
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            ToastHelper.showRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            // Moves the input index back to the first box before clearing all boxes, so the next
            // typed digit lands at the start.
            viewHolder.inputIndex = 0;
            showKeyboard(viewHolder.getCurrentInput());
            for (TextView tv : viewHolder.codeInputs) {
                tv.setText(null);
            }
        }

        @Override
        public void onFailed(String code, String error) {
            PassportPingback.sendErrorCode(getRpage(), code);
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            // Sends message 2 to the countdown handler, as the other failure paths in this class
            // do.
            countdownHandler.sendEmptyMessage(2);

            com.iqiyi.passportsdk.bean.CheckEnvResult config = com.iqiyi.passportsdk.login.LoginFlow.getInstance().getCheckEnvResult();
            // Slide inspection is opened only for this code when the environment level is not 3.
            // The request code 1505 is the one onActivityResult checks.
            if ("P00223".equals(code) && config.getLevel() != 3) {
                PassportHelper.toSlideInspection(mActivity, LiteSmsVerifyUI.this, 1505,
                        config.getToken(), com.iqiyi.pui.util.InspectUtils.getInspectScene(getPageAction()));

            } else {
                ToastHelper.showText(mActivity, error);
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            PassportPingback.sendClick("psprt_timeout", getRpage());
            dismissLoading();
            countdownHandler.sendEmptyMessage(2);
            ToastHelper.showRes(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onSmsOverLimit() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();

            // Page actions 2, 3, 4 and 5 get a confirm dialog that offers another way in; every
            // other action only shows a toast.
            if (isOverLimitAction()) {
                hideKeyboard(viewHolder.getCurrentInput());
                com.iqiyi.pui.dialog.PassportDialogs.showConfirm(mActivity,
                        getString(R.string.psdk_sms_over_limit_tips),
                        getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            // Cancel does nothing further in this listener.
                            @Override
                            public void onClick(View view) {
                            }
                        }, getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the over-limit flag, opens PhoneAccountActivity with
                                // actionid 26, the phone, the area code and the page action, then
                                // finishes the current activity.
                                com.iqiyi.passportsdk.login.LoginFlow.getInstance().setFromOverLimit(false);
                                Intent it = new Intent();
                                it.setClass(mActivity, PhoneAccountActivity.class);
                                it.putExtra("actionid", 26);
                                it.putExtra("phoneNumber", phoneNumber);
                                it.putExtra("areaCode", areaCode);
                                it.putExtra("page_action_vcode", getPageAction());
                                mActivity.startActivity(it);
                                mActivity.finish();
                            }
                        });
            } else {
                ToastHelper.showRes(mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

    @Override
    public void updateRemainCounter(int i) {
        // Each tick writes the remaining count i into the button label and keeps the button
        // disabled until resetGetCodeButton enables it again.
        viewHolder.getCodeView.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, i));
        viewHolder.getCodeView.setEnabled(false);
    }

    @Override
    public void resetGetCodeButton() {
        viewHolder.getCodeView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.getCodeView.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the slide inspection started with 1505 counts. A null
        // intent leaves token null, and the code is then requested again in token mode.
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            token = intent != null ? intent.getStringExtra("token") : null;
            requestVerifyCode(true);
        }
    }

    /**
     * The bundle should carry the keys readArguments reads: phoneNumber, areaCode,
     * page_action_vcode and KEY_INSPECT_FLAG.
     */
    public static void showVerifyDialog(FragmentManager fm, String tag, Bundle bd) {
        LiteSmsVerifyUI ui = new LiteSmsVerifyUI();
        ui.setArguments(bd);
        ui.show(fm, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending message 1 so the countdown stops posting updates to views that have just
        // been destroyed.
        countdownHandler.removeMessages(1);
    }

    /**
     * obtain the inner and exposed views.
     */
    private void findViews() {
        // The holder gets this fragment as its SmsVerifyListener, which is how onVerifyClicked and
        // onResendRequested are reached.
        viewHolder = new SmsVerifyViewHolder(includeView, this);

        //on back key clicked
        includeView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendClick("psprt_back", getRpage());
                // A logged-in user leaves the activity; otherwise the SMS login page is shown
                // again.
                if (AccountApi.isLogin()) {
                    finishActivity();
                } else {
                    LiteSmsLoginUI.show2(mActivity);
                }
            }
        });
        //on close key clicked
        includeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendClick("psprt_close", getRpage());
                hideKeyboard(viewHolder.getCurrentInput());
                mActivity.finish();
            }
        });
    }

    /**
     * display verification error message and clear the inputs.
     *
     * @param error error msg
     * @param code code
     */
    public void onVerifyFailed(String error, String code) {
        // Clears the pending code, re-enables every box and marks it selected, resets the index
        // and focus to the first box and empties the text. After 850 ms clearErrorRunnable runs on
        // the holder's handler, with showingError set until then.
        viewHolder.pendingCode = null;
        for (View v : viewHolder.codeBoxes) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        ToastHelper.showText(mActivity, error);
        viewHolder.inputIndex = 0;

        viewHolder.getCurrentInput().requestFocus();
        for (TextView tv : viewHolder.codeInputs) {
            tv.setText(null);
        }

        viewHolder.showingError = true;
        viewHolder.handler.postDelayed(viewHolder.clearErrorRunnable, 850);
    }

    /**
     * Initial work of the interface.
     *
     * @param savedInstanceState instance state bundle.
     */

    private void initData(Bundle savedInstanceState) {
        // Saved state is used only when the arguments gave no phone number, so a phone from the
        // arguments always takes precedence.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        viewHolder.phoneView.setText(getFormattedPhone());
        // Starts the countdown with message 1, the same message requestVerifyCode sends before
        // each resend.
        countdownHandler.sendEmptyMessage(1);
        viewHolder.pendingCode = null;
    }

    /**
     * format phone
     *
     * @return phone string after formatted
     */
    private String getFormattedPhone() {
        return com.iqiyi.passportsdk.utils.PhoneUtils.formatPhone(areaCode, phoneNumber);
    }

    /**
     * redirect to the verification page, to verify identity.
     */
    private void verifyIdentity() {
        // Asks for a verification session for this phone and, on success, starts the verification
        // page. On failure it hides the activity's loading bar and shows a tip dialog when a code
        // is present, or a network toast when it is not.
        final com.iqiyi.pui.verification.VerificationUtils verifyUtils = new com.iqiyi.pui.verification.VerificationUtils();
        verifyUtils.requestVerification(areaCode, phoneNumber, new com.iqiyi.pui.verification.VerificationCallback() {
            @Override
            public void onSuccess(String exchangeImdex) {
                verifyUtils.startVerification(mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String error) {
                LiteSmsVerifyUI.this.mActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {//display error tip.
                    com.iqiyi.pui.dialog.PassportDialogs.showTip((Activity) LiteSmsVerifyUI.this.mActivity, error,
                            (DialogInterface.OnDismissListener) null);
                } else {
                    ToastHelper.showRes(LiteSmsVerifyUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * show keyboard.
     *
     * @param editText specified edittext.
     */
	@Override
    public void showKeyboard(View editText) {
        // Only delegates to the base class, but exposes the method as public.
        super.showKeyboard(editText);
    }



    /**
     * on clicked action on verify code button,
     * submits the entered code according to the page action.
     */
    @Override
    public void onVerifyClicked() {
        PassportPingback.sendClick("iv_sent", getRpage());
        // Clears any pending code and shows loading before reading the boxes. For example, boxes
        // holding "4", "7", "0" and "1" give verifyCode "4701".
        viewHolder.pendingCode = null;
        showLoading();
        //第一步，
        verifyCode = "";
        //得到完整的验证码
        for (EditText et : viewHolder.codeInputs) {
            verifyCode += et.getText().toString();
        }
        //第二步，根据不同的使用场景，提交的验证码可能情况不同。
        switch (pageActionVcode) {
            case 1:
                submitVerifyCode();
                break;
            case 4:
            case 5:
                submitVerifyCode();
                break;
            case 141:
                FingerLoginHelper.verifySmsCode(mActivity, verifyCode, null, countdownHandler);
                break;
            case 14:
                String agentType = SmsRequestManager.getInstance().getAgentType();
                FingerLoginHelper.verifyWithAgentType(mActivity, agentType, verifyCode);
                break;
            case 13:
                if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().isRegisterFlow()) {
                    FingerLoginHelper.verifyForRegister(mActivity, verifyCode, null, countdownHandler);
                } else {
                    FingerLoginHelper.verifyForLogin(mActivity, verifyCode, null, countdownHandler);
                }
                break;
            default:
                submitCodeForAccount();
                break;
        }
    }

    @Override
    public void onResendRequested() {
        requestVerifyCode(false);
    }

    private String getRpage() {
        // Used as the page name on every pingback here: action 9 maps to "ol_verification_sms" and
        // every other action to "sl_input_verification".
        return pageActionVcode == 9 ? "ol_verification_sms" : "sl_input_verification";
    }

    /**
     * 提交验证码
     * 不同来源，看是否有特殊处理。
     */
    private void submitCodeForAccount() {
        // On success this only stops the countdown and shows a toast, except on action 9, where
        // identity verification follows.
        final RequestCallback reqSmsCallback = new RequestCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                ToastHelper.showRes(mActivity, R.string.psdk_phone_my_account_vcode_success);
                if (pageActionVcode == 9) {
                    verifyIdentity();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                PassportPingback.sendErrorCode(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                onVerifyFailed(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PassportPingback.sendClick("psprt_timeout", getRpage());
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                onVerifyFailed(getString(R.string.psdk_net_err), null);
            }
        };

        // Both branches share the callback above, so results look the same whichever API checks
        // the code.
        if (inspectFlag) {
            InspectApi.verifySmsCode(verifyCode, reqSmsCallback);
        } else {
            SmsRequestManager.getInstance().verifySmsCode(areaCode, verifyCode, phoneNumber, getRequestType(), reqSmsCallback);
        }
    }

    /**
     * submit verify code; on success, login with the returned token.
     */
    private void submitVerifyCode() {
        // Code check and login run in two steps: onVerified passes the token straight to
        // loginByVerifiedToken with no isAdded check, and the loading dialog stays up until the
        // login callback dismisses it.
        com.iqiyi.psdk.base.request.SmsLoginRequest.getInstance().verifySmsLogin(getRequestType(), areaCode, phoneNumber, verifyCode, new com.iqiyi.passportsdk.request.VerifyCodeCallback() {
            @Override
            public void onVerified(String token, boolean isRegistered) {
                loginByVerifiedToken(token, isRegistered);
            }

            @Override
            public void onFailed(String error) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);

                // For errors starting with these two codes, the text after the first '#' goes into
                // a lock tip. "P00182#msg" shows "msg"; with no '#', indexOf gives -1 and
                // substring(0) shows the whole string.
                if (!TextUtils.isEmpty(error) && (error.startsWith("P00182") || error.startsWith("P00180"))) {
                    // the message follows the '#' separator
                    int i = error.indexOf('#');
                    com.iqiyi.pui.dialog.PassportDialogs.showLockTip(mActivity, error.substring(i + 1), null);
                } else {
                    onVerifyFailed(error, null);
                }
            }

            @Override
            public void onLoginProtect(String error) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                com.iqiyi.pui.dialog.PassportDialogs.showLoginProtect(mActivity, error, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                PassportPingback.sendClick("psprt_timeout", getRpage());
                countdownHandler.sendEmptyMessage(2);
                onVerifyFailed(getString(R.string.psdk_net_err), null);
            }
        });
    }

    /**
     * login with the token obtained by verification.
     *
     * @param account token
     * @param isReg   true:注册业务  false:登录业务
     */
    private void loginByVerifiedToken(String account, final boolean isReg) {
        // The success pingback and saving the last login page happen before the isAdded check, so
        // they are recorded even if the dialog has gone.
        AccountApi.loginByToken(account, new RequestCallback() {
            @Override
            public void onFailed(String code, String error) {
                PassportPingback.sendErrorCode(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                onVerifyFailed(error, code);
            }

            @Override
            public void onSuccess() {
                PassportPingback.sendShow("mbasmslgnok");
                LoginWayUtils.saveLastLoginPage("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                hideKeyboard(viewHolder.getCurrentInput());
                dismissLoading();

                // A registration shows the register guide, after dismissing this dialog, only when
                // no login error info is recorded and the guide is enabled; otherwise a success
                // toast is shown and login finishes as normal.
                if (isReg) {
                    boolean userInfoError = com.iqiyi.passportsdk.login.LoginFlow.getInstance().getLoginErrorInfo() != null;
                    if (!userInfoError && com.iqiyi.pui.RegisterGuide.getInstance().isEnabled()) {
                        dismiss();
                        com.iqiyi.pui.RegisterGuide.getInstance().show(mActivity);
                    } else {
                        ToastHelper.showText(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                        navigateAfterLogin();
                    }
                } else {
                    navigateAfterLogin();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PassportPingback.sendClick("psprt_timeout", getRpage());
                dismissLoading();
                countdownHandler.sendEmptyMessage(2);
                onVerifyFailed(getString(R.string.psdk_net_err), null);
            }
        });
    }

    /**
     * navigate to somewhere according to different situation.
     */
    private void navigateAfterLogin() {
        // Hands the rest of the flow to FingerLoginHelper.finishLogin.
        FingerLoginHelper.finishLogin(mActivity);
    }

    /**
     * Request verify code.
     *
     * @param withToken true: request with the slide inspection token,  false: just request it.
     */
    private void requestVerifyCode(boolean withToken) {
        // Loading is shown and the countdown restarted before the request goes out, so the button
        // is locked while the request is pending; failure callbacks send message 2.
        showLoading();
        PassportPingback.sendClick("iv_resent", getRpage());
        countdownHandler.sendEmptyMessage(1);
        if (withToken) {
            SmsRequestManager.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, token, sendSmsCallback);
        } else {
            SmsRequestManager.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, sendSmsCallback);
        }
    }

    /**
     * get page from UI entry
     *
     * @return action
     */
    @Override
    protected int getPageAction() {
        return pageActionVcode;
    }


    /**
     * show middle progress UI.
     */
    @Override
    protected void showLoading() {
        // Creates the dialog once and reuses it on later calls; centring, message and cancel
        // settings are applied only at creation. Any exception while showing it is logged and
        // swallowed.
        String loadingMsg = mActivity.getString(R.string.psdk_loading_wait);
        try {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new com.iqiyi.pbui.dialog.LoadingProgressDialog(mActivity);
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
                loadingProgressDialog.setMessage(loadingMsg);
                loadingProgressDialog.setCancelable(true);
                loadingProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!StringUtils2.isEmpty(loadingMsg)) {
                loadingProgressDialog.setDisplayedText(loadingMsg);
            }
            loadingProgressDialog.show();
        } catch (Exception e) {
            PassportLog.d("showLoading", e.toString());
        }
    }

    /**
     * dismiss middle progress UI.
     */
    @Override
    protected void dismissLoading() {
        // Null-checked because the dialog exists only after the first showLoading.
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onBackPressed() {
        PassportPingback.sendClick("psprt_back", getRpage());
        // A first back press with the keyboard open only hides the keyboard; otherwise it behaves
        // like the back icon.
        if (mKeyboardShown) {
            hideKeyboard(viewHolder.getCurrentInput());
        } else if (AccountApi.isLogin()) {
            finishActivity();
        } else {
            LiteSmsLoginUI.show2(mActivity);
        }
    }

    /**
     * @return true, need over limit action, false, do not need.
     */
    private boolean isOverLimitAction() {
        // The four page actions that get the over-limit confirm dialog in onSmsOverLimit.
        return pageActionVcode == 4
                || pageActionVcode == 5
                || pageActionVcode == 3
                || pageActionVcode == 2;
    }


    /**
     * read argument intent information.
     */
    private void readArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            // Missing strings default to "", and a missing page action defaults to 0, which
            // reaches the default branch of onVerifyClicked. With no bundle at all the fields keep
            // their initial values.
            phoneNumber = bd.getString("phoneNumber", "");
            areaCode = bd.getString("areaCode", "");
            pageActionVcode = bd.getInt("page_action_vcode");
            inspectFlag = bd.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: findViews needs includeView, and initData needs both viewHolder and the
        // phone fields set by readArguments.
        includeView = View.inflate(mActivity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        findViews();
        initData(savedInstanceState);
        com.iqiyi.pui.helper.PageHelper.onPageShown(mActivity);
        PassportPingback.sendShow(getRpage());

        return createContentView(includeView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard on the current input each time the dialog resumes.
        showKeyboard(viewHolder.getCurrentInput());
    }

    /**
     * show error message
     *
     * @param error error message.
     */
    public void showErrorMessage(String error) {
        // Leaves the display of the error to the view holder.
        viewHolder.showError(error);
    }
}
