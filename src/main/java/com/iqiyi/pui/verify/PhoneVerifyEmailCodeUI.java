/*
 * Collects an e-mail verification code and, once it is verified, routes on by pageAction.
 * onViewCreated restores the page action, e-mail, phone, area code, inspect flags and hidden phone
 * from saved state or transform data. restorePageId then shows the masked-e-mail text and messages
 * the CountdownHandler, which drives the resend label through onCountdownTick and
 * onCountdownFinished. onHide resends the code. onDestroyPage joins the code boxes into verifyCode
 * and submits it, and the success callback either opens another page, runs an InspectBizUtils step
 * or checks the phone.
 */
package com.iqiyi.pui.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pbui.lite.SmsCodeViewHolder;
import com.iqiyi.pbui.lite.VerifyCodeView;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.inspection.InspectBizUtils;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * Implements CountdownListener so the handler built with this page can update the resend label,
 * and VerifyCodeView so the SmsCodeViewHolder built with this page can reach it.
 */
public class PhoneVerifyEmailCodeUI extends AccountBaseUIPage implements CountdownHandler.CountdownListener, VerifyCodeView {

    /**
     * Created in initInputHelper during onViewCreated. Every use of it runs after that point.
     */
    private SmsCodeViewHolder codeInputHelper;
    /**
     * Chooses both the rpage string and the route taken after success; for example, 8 or 11 lead
     * to the modify-password page.
     */
    private int pageAction;
    private String email;
    private String phoneNumber;
    private String areaCode;
    private boolean inspectFlag;
    private boolean fromSecondInspect;
    /**
     * Passed unchanged to the InspectBizUtils calls after a successful verification.
     */
    private String hiddenPhoneNumber;
    /**
     * Rebuilt from scratch in onDestroyPage each time, just before verifyEmailCode sends it.
     */
    private String verifyCode;

    private void resendEmailCode() {
        // Each outcome of resendCallback dismisses this loading bar.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Sends the handler the same message 1 that restorePageId sends when the page opens.
        handler.sendEmptyMessage(1);
        // The verify center sends to the step's e-mail: its token and extra name it.
        PassportApi.sendEmailCode(RegisterManager.getInstance().getVerifyToken(), RegisterManager.getInstance().getVerifyExtra(), resendCallback);
    }

    private void openBindPhoneUI() {
        Bundle bundle = new Bundle();
        // Page action 2 with the inspect flag opens the bind page inside the inspect flow.
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void openChangePhoneUI() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // 跳转到【变更手机号】页面
        bundle.putInt("page_action_vcode", 7);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    private void showKeyboardDelayed() {
        // Posting on the current box defers the keyboard by 100 ms, so it opens after
        // onViewCreated has finished.
        codeInputHelper.getCurrentBox().postDelayed(new Runnable() {
            @Override
            public void run() {
                PBUIHelper.showSoftKeyboard(codeInputHelper.getCurrentBox(), activity);
            }
        }, 100);
    }

    private void verifyEmailCode() {
        LoginCallback verifyCallback = new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // Each callback returns early when the fragment is no longer added, because
                // activity and getString are used right after.
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
                handler.sendEmptyMessage(2);

                // The boxes are cleared only when the user taps OK in this dialog, not straight
                // away.
                showErrorDialog(msg,code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);

                //网络异常
                showErrorAndReset(getString(R.string.psdk_tips_network_fail_and_try),null);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                PBUIHelper.hideSoftkeyboard(activity);
                handler.sendEmptyMessage(2);

                ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_vcode_success);

                // Branches are tested in order. For example, pageAction 8 dismisses the loading
                // bar and opens modify-password, while 6 with inspectFlag hands off to
                // InspectBizUtils.setMainDevice and leaves the bar to that call. Other
                // combinations only hide the keyboard, send message 2 and show the success toast.
                if (pageAction == 8
                        || pageAction == 11) {
                    activity.dismissLoadingBar();
                    openModifyPwdUI();
                } else if (pageAction == 6
                        && inspectFlag) {
                    InspectBizUtils.setMainDevice(activity,
                            hiddenPhoneNumber, pageAction,
                            phoneNumber, areaCode, email,
                            false, getRpage());
                } else if (pageAction == 2 && inspectFlag) {
                    // After a second inspection, the phone is bound at once through
                    // InspectBizUtils; otherwise the user is taken to the bind-phone page to enter
                    // a number.
                    if (fromSecondInspect) {
                        InspectBizUtils.bindPhoneNumber(activity,
                                hiddenPhoneNumber, phoneNumber,
                                areaCode, pageAction, false,getRpage());
                    } else {
                        activity.dismissLoadingBar();
                        openBindPhoneUI();
                    }
                } else if (pageAction == 7 && inspectFlag){
                    if(fromSecondInspect){
                        InspectBizUtils.bindPhoneNumber(activity, hiddenPhoneNumber, phoneNumber, areaCode,
                                pageAction, false,getRpage());
                    }else {
                        activity.dismissLoadingBar();
                        openChangePhoneUI();
                    }
                } else if (pageAction == 9) {
                    // 校验手机号
                    verifyPhoneInspect(areaCode, phoneNumber);
                }

            }
        };

        // verifyCode is whatever onDestroyPage last concatenated from the boxes.
        PassportApi.verifyEmailCode(verifyCode, verifyCallback);
    }


    /**
     * Field initializer shared by every call to resendEmailCode.
     */
    private LoginCallback resendCallback = new LoginCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
            handler.sendEmptyMessage(2);
            ConfirmDialog.showInfoDialog(activity,msg,code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            //网络异常
            PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_phone_email_code_send_success);
            // Resetting the index to 0 and clearing every box makes the new code start again from
            // the first box.
            codeInputHelper.currentIndex = 0;
            for (TextView codeBox : codeInputHelper.codeBoxes) {
                codeBox.setText(null);
            }
            PBUIHelper.showSoftKeyboard(codeInputHelper.getCurrentBox(),activity);
        }
    };

    private String getEmailSentText() {
        // The masked address is put into the template with String.format. restorePageId parses the
        // result with Html.fromHtml.
        String emailStr = EmailMasker.maskEmail(email);
        String redStr = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), emailStr);
        return redStr;
    }

    private void readTransformData() {
        Object dataObj = activity.getTransformData();
        if (dataObj instanceof Bundle) {
            Bundle bundle = (Bundle) dataObj;

            // Bundle.getInt gives 0 when the key is missing, and getRpage then falls through to
            // "bn_input_verification".
            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");

            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");

            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            hiddenPhoneNumber = bundle.getString("psdk_hidden_phoneNum");
        }
    }


    @Override
    public void onCountdownTick(int remainingSeconds) {
        if(!isAdded()) return;
        // The label shows the remaining seconds and stays disabled, so no resend can start during
        // the countdown.
        codeInputHelper.resendView.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, remainingSeconds));
        codeInputHelper.resendView.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        if(!isAdded()) return;
        codeInputHelper.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        codeInputHelper.resendView.setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    @Override
    protected String getRpage() {
        // Maps pageAction to an rpage string; for example, 3 gives "xsb_sryzm". For 9 the result
        // also depends on the LoginSession scene flags.
        if (pageAction == 5) {
            return "resl_input_verification";
        } else if (pageAction == 4) {
            return "sl_input_verification";
        } else if (pageAction == 1){
            return "input_verification";
        }else if(pageAction == 3){
            return "xsb_sryzm";
        } else if (pageAction == 9) {
            if (LoginSession.getInstance().isOlLoginScene()) {
                return "ol_verification_sms";
            } else if (LoginSession.getInstance().isLibraryRemembered()) {
                return "al_verification_sms";
            } else {
                return "input_verification_phone";
            }
        } else if (pageAction == 8) {
            return "al_findpwd_input_verification";
        } else {
            return "bn_input_verification";
        }
    }

    @Override
    protected String computeRpage() {
        return "PhoneVerifyEmailCodeUI";
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // onHide does not only hide: it sends the "iv_resent" pingback and starts a resend.
        PingbackSender.sendPassportPingback("iv_resent", getRpage());
        resendEmailCode();
    }

    @Override
    public void onDestroyPage() {
        // The pending code is cleared first, and the loading bar is shown before the request
        // starts; the verify callbacks take the bar down.
        codeInputHelper.pendingCode = null;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        verifyCode = "";
        for (EditText codeBox : codeInputHelper.codeBoxes) {
            // Concatenates the boxes in order; for example, boxes holding 1, 2, 3, 4 give "1234".
            verifyCode += codeBox.getText().toString();
        }
        verifyEmailCode();
    }

    @Override
    public void bindContentView(View contentView) {
        //显示软键盘
        PBUIHelper.showSoftKeyboard(contentView,activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // The fields written in onSaveInstanceState come back from saved state; getRpage needs
        // pageAction and the sent-email text needs email.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
        }
        // The input helper must exist before restorePageId and showKeyboardDelayed, because both
        // reach into codeInputHelper.
        initInputHelper();
        restorePageId(savedInstanceState);
        showKeyboardDelayed();
        reportPageShow();
    }

    /**
     * Built when the page object is created, with this page as its listener, so the handler is
     * ready before onViewCreated.
     */
    private CountdownHandler handler = new CountdownHandler(this);
    /**
     * savedInstanceState is not read here. The text and message 1 are set on every view creation,
     * restored or not.
     */
    private void restorePageId(Bundle savedInstanceState) {
        codeInputHelper.phoneText.setText(Html.fromHtml(getEmailSentText()));
        handler.sendEmptyMessage(1);
        codeInputHelper.pendingCode = null;
    }


    private void initInputHelper() {
        codeInputHelper = new SmsCodeViewHolder(contentView, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys mirror readTransformData, so onViewCreated reads the same keys whichever source
        // it uses.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        //email
        outState.putString("email", email);

        //from inspect flag
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode",pageAction);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        //手机号加星
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message 1 once the view is destroyed.
        handler.removeMessages(1);
    }

    private void verifyPhoneInspect(final String areaCode, final String phoneNum) {
        PhoneVerifyHandler phoneVerifyHandler = new PhoneVerifyHandler();
        phoneVerifyHandler.checkPhone(areaCode, phoneNum, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // A non-empty code shows the message in the sign-in-failed dialog; an empty code
                // is treated as a network failure and only a toast is shown.
                if (!TextUtils.isEmpty(code)) {
                    AuthDialogs.showSignInFailedLogged(activity,msg,null);
                } else {
                    ToastHelper.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String result) {
                // On success, the same handler opens the phone verification page for this area
                // code and number.
                phoneVerifyHandler.openVerifyPage(activity, areaCode, phoneNum);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void openModifyPwdUI() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // 跳转到【设置新密码】页面
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(),true , bundle);
    }

    public void showErrorDialog(String msg, final String code) {
        codeInputHelper.pendingCode = null;
        // Every code line is set enabled and selected before the dialog appears.
        for (View line : codeInputHelper.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        ConfirmDialog.buildSimpleAlert(activity, msg, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null code no stat is sent. Otherwise the code is reported with "1/1".
                if (code != null) {
                    PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code,"1/1"});
                }
                codeInputHelper.currentIndex = 0;
                codeInputHelper.getCurrentBox().requestFocus();
                for (TextView codeBox : codeInputHelper.codeBoxes) {
                    codeBox.setText(null);
                }
                // resetPending is set before resetTask is posted on the holder's uiHandler 650 ms
                // later.
                codeInputHelper.resetPending = true;
                codeInputHelper.uiHandler.postDelayed(codeInputHelper.resetTask, 650);
            }
        });
    }

    /**
     * Works like showErrorDialog but resets the boxes straight away, with only a toast.
     * onNetworkError calls it with a null code, so no stat is sent.
     */
    public void showErrorAndReset(String msg, String code) {
        codeInputHelper.pendingCode = null;
        for (View line : codeInputHelper.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        if (!StringUtils2.isEmpty(msg)) {
            ToastHelper.showToast(activity, msg);
        }
        if (!StringUtils2.isEmpty(code)) {
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code,"1/1"});
        }

        codeInputHelper.currentIndex = 0;
        codeInputHelper.getCurrentBox().requestFocus();
        for (TextView codeBox : codeInputHelper.codeBoxes) {
            codeBox.setText(null);
        }
        codeInputHelper.resetPending = true;
        codeInputHelper.uiHandler.postDelayed(codeInputHelper.resetTask, 650);
    }

}
