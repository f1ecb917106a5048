/*
 * Drives a page where the user types an SMS code sent to a phone number, then logs in or verifies
 * with it. Arguments give the number, area code, page action and inspect flag; the view holder
 * owns the code boxes, and the countdown handler drives the resend label through the two countdown
 * callbacks. When the boxes are submitted, actions 4 and 5 log in by SMS, first getting a token
 * and then calling loginWithOptions; other actions go to PassportLoginUI. Each network callback
 * returns early if the fragment is no longer added. Each failure path dismisses the loading dialog
 * and sends handler message 2.
 */
package com.iqiyi.pbui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.register.CheckCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.LoginCodeMapper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

@Deprecated
public class LiteSmsVerifyUI extends PBLiteBaseFragment implements VerifyCodeView, CountdownHandler.CountdownListener {
    /**
     * Chooses the flow: 4 or 5 means SMS login in onDestroyPage, and 9 changes the pingback page
     * name.
     */
    private int pageAction;
    public String phoneNumber;
    public String verifyCode;
    /**
     * When true, submitVerifyCode passes the code to PassportLoginUI.setRegisterCallback instead
     * of verifySmsCode2.
     */
    private boolean inspectFlag;
    private SmsCodeViewHolder viewHolder;
    /**
     * Set only from the slide inspection result in onActivityResult, then used by resendSms(true).
     */
    private String token;
    private LoadingDialog2 loadingDialog;
    private View rootView = null;
    private String areaCode = "";
    public CountdownHandler handler = new CountdownHandler(this);
    /**
     * Shared by both resend paths in resendSms, with and without the inspection token.
     */
    private TipCallback sendCallback = new TipCallback() {
        @Override
        public void onTip(String code, String msg) {
            if (!isAdded()) return;
            dismissLoading();
            // An empty server message falls back to the over-limit text, so the toast is never
            // blank.
            if (StringUtils2.isEmpty(msg)){
                msg = mActivity.getString(R.string.psdk_sms_over_limit_tips);
            }
            ToastHelper.showToast(mActivity, msg);
        }

        @Override
        public void onFailed(String code, String msg) {
            // The stat pingback is sent before the isAdded check, so a failure is counted even
            // after the page is gone.
            PingbackSender.sendStatPingback(getRpage(), new String[]{code});
            if (!isAdded()) return;
            dismissLoading();
            handler.sendEmptyMessage(2);
            CheckEnvResult inspectionInfo = LoginManager2.getInstance().getCheckEnvResult();
            // P00223 opens slide inspection with request code 1505 unless the check level is 3;
            // onActivityResult then resends with the returned token.
            if("P00223".equals(code) && inspectionInfo.getLevel()!=3){
                PBUIHelper.toSlideInspection(mActivity, LiteSmsVerifyUI.this,1505,inspectionInfo.getToken(), LoginCodeMapper.mapLoginType(getPageAction()),phoneNumber);
            }else{
                ToastHelper.showToast(mActivity, msg);
            }
        }

        @Override
        public void onNetworkError(Object o) {
            if (!isAdded()) return;
            PingbackSender.sendRpagePingback("psprt_timeout", getRpage());
            dismissLoading();
            handler.sendEmptyMessage(2);
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            dismissLoading();
            ToastHelper.showToastRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            // A fresh code was sent, so input restarts at the first box, which gets the keyboard,
            // and all boxes are cleared.
            viewHolder.currentIndex = 0;
            PBUIHelper.showSoftKeyboard(viewHolder.getCurrentBox(), mActivity);
            for (TextView v : viewHolder.codeBoxes) {
                v.setText(null);
            }
        }

    };

    @Override
    protected int getPageAction() {
        return pageAction;
    }

    private void initViews() {
        viewHolder = new SmsCodeViewHolder(rootView, this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_back", getRpage());
                // Already logged in closes the activity; otherwise the user goes back to the SMS
                // login page.
                if (PassportSdkFacade.isLogin()) {
                    finishActivity();
                } else {
                    LiteSmsLoginUI.show(mActivity);
                }
            }
        });

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_close", getRpage());
                PBUIHelper.hideSoftkeyboard(mActivity);
                mActivity.finish();
            }
        });
    }

    private String getFormattedPhone() {
        return PBUIHelper.getFormatNumber(areaCode, phoneNumber);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys default to an empty number and area code, which lets restoreState fall
            // back to saved state.
            phoneNumber = args.getString("phoneNumber", "");
            areaCode = args.getString("areaCode", "");
            pageAction = args.getInt("page_action_vcode");
            inspectFlag = args.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    private String getRpage() {
        // Action 9 maps to "ol_verification_sms"; every other action, such as 4, maps to
        // "sl_input_verification".
        if (pageAction == 9) {
            return "ol_verification_sms";
        } else {
            return "sl_input_verification";
        }
    }

    @Override
    public void onCountdownFinished() {
        // Countdown messages can arrive after the fragment is detached, so UI updates are skipped
        // then.
        if (!isAdded()) return;
        viewHolder.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.resendView.setEnabled(true);
    }

    public void sendVerifyCode() {
        // Step one of SMS login: the code is checked, and onCheckResult passes the returned token
        // and modify flag to loginBySms.
        PBLoginMgr.getInstance().loginBySms(getRequestType(), areaCode, phoneNumber, verifyCode, new CheckCallback() {
            @Override
            public void onCheckResult(String s, boolean modifyFlag) {
                loginBySms(s, modifyFlag);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                dismissLoading();
                handler.sendEmptyMessage(2);
                // P00180 and P00182 show a sign-in-failed dialog. Other codes go to
                // SecondVerifyHandler; if it handles the code, the boxes are reset without a
                // toast, otherwise showError resets them with a toast.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    AuthDialogs.showSignInFailed(mActivity, msg, null);
                } else {
                    SecondVerifyHandler verifyHandler = new SecondVerifyHandler(mActivity);
                    if (verifyHandler.handleVerifyCode(code, msg)) {
                        onVerifyFailed(msg, code, false);
                    } else {
                        showError(msg, null);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                dismissLoading();
                PingbackSender.sendRpagePingback("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }
        });
    }

    public void submitVerifyCode() {
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PingbackSender.sendStatPingback(getRpage(), new String[]{code});
                if (!isAdded()) return;
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                PingbackSender.sendRpagePingback("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                dismissLoading();
                handler.sendEmptyMessage(2);
                ToastHelper.showToastRes(mActivity,R.string.psdk_phone_my_account_vcode_success);
                StringUtils2.hideKeyboard(rootView);
                PassportLoginUI.getInstance().onPhoneVerifyResult(mActivity, pageAction, areaCode, phoneNumber);
            }
        };
        // With the inspect flag, the code and callback go to PassportLoginUI instead of the SMS
        // verify request.
        if (inspectFlag){
            PassportLoginUI.getInstance().setRegisterCallback(verifyCode,loginCallback);
        }else{
            PBLoginMgr.getInstance().verifySmsCode2(areaCode, verifyCode, phoneNumber, getRequestType(), loginCallback);
        }
    }

    @Override
    protected void dismissLoading() {
        // Null-safe because the dialog is created only on the first showLoading call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCountdownTick(int time) {
        if (!isAdded()) return;
        viewHolder.resendView.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, time));
        viewHolder.resendView.setEnabled(false);
    }

    @Override
    public void onHide() {
        // Hiding triggers a plain resend without an inspection token.
        resendSms(false);
    }

    public void setInputText(String text) {
        viewHolder.fillCode(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1505: result of the slide inspection started on P00223
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            // The token is null when the result carries no data; it is still passed to
            // sendSmsCodeWithToken.
            token = (data!=null)?data.getStringExtra("token"):null;
            resendSms(true);
        }
    }

    @Override
    public void bindContentView(View v) {
        PBUIHelper.showSoftKeyboard(v, mActivity);
    }

    @Override
    protected void onBackKeyEvent() {
        PingbackSender.sendRpagePingback("psprt_back", getRpage());
        // The first back press only hides the keyboard; a later press leaves the page.
        if (mActivity.isKeyboardShowing()) {
            PBUIHelper.hideSoftkeyboard(mActivity);
        } else if (PassportSdkFacade.isLogin()) {
            finishActivity();
        } else {
            LiteSmsLoginUI.show(mActivity);
        }
    }

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // Order matters: arguments must be read before restoreState and getRpage, and initViews
        // must create the view holder before restoreState writes to it.
        rootView = View.inflate(mActivity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        restoreState(savedInstanceState);
        PingbackSender.sendDefaultPingback(getRpage());
        return createContentView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending message-1 entries are dropped so the countdown stops driving views that no
        // longer exist.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewHolder exists here because onCreateContentView builds it before the fragment
        // resumes.
        PBUIHelper.showSoftKeyboard(viewHolder.getCurrentBox(), mActivity);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDestroyPage() {
        // Used as the submit point: it clears the pending code, shows loading and joins the box
        // texts in order, so boxes "1","2","3","4" give "1234".
        PingbackSender.sendRpagePingback("iv_sent", getRpage());
        viewHolder.pendingCode = null;
        showLoading();
        verifyCode = "";
        for (EditText iv : viewHolder.codeBoxes) {
            verifyCode += iv.getText().toString();
        }
        // Actions 4 and 5 log in by SMS here; any other action lets PassportLoginUI decide and
        // receive this page.
        if (pageAction == 4 || pageAction == 5) {
            sendVerifyCode();
        } else {
            PassportLoginUI.getInstance().handleVerifyAction(mActivity, pageAction, this);
        }
    }

    @Override
    protected void showLoading() {
        String msg = mActivity.getString(R.string.psdk_loading_wait);
        // The dialog is built once and reused; it can be cancelled with back but not by touching
        // outside.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(mActivity);
            if (loadingDialog.getWindow() != null)
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set again on each show because the dialog instance is reused.
        if(!StringUtils2.isEmpty(msg)) loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Step two of SMS login: the token from the code check is exchanged for a login, and
     * modifyFlag is passed to both the request and onSmsVerifyResult.
     */
    private void loginBySms(String smsToken, final boolean modifyFlag) {
        PassportSdkFacade.loginWithOptions(smsToken, modifyFlag, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PingbackSender.sendStatPingback(getRpage(), new String[]{code});
                if (!isAdded()) return;
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                PingbackSender.sendRpagePingback("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }

            @Override
            public void onSuccess() {
                // The success pingback and the saved login way are recorded before the isAdded
                // check, so they persist even if the page is gone.
                PingbackSender.sendDefaultPingback("mbasmslgnok");
                LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                if (!isAdded()) return;
                PBUIHelper.hideSoftkeyboard(mActivity);
                dismissLoading();
                // PassportLoginUI may take over after success; when it returns false, the activity
                // is closed.
                if (!PassportLoginUI.getInstance().onSmsVerifyResult(modifyFlag, mActivity, LiteSmsVerifyUI.this)) {
                    finishActivity();
                }
            }
        });
    }

    /**
     * Shows loading and sends message 1 before the request; true adds the inspection token, false
     * sends a plain code request.
     */
    private void resendSms(boolean login) {
        showLoading();
        PingbackSender.sendRpagePingback("iv_resent", getRpage());
        handler.sendEmptyMessage(1);
        if (login) {
            PBLoginMgr.getInstance().sendSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, token, sendCallback);
        } else {
            PBLoginMgr.getInstance().sendSmsCode(getRequestType(), phoneNumber, areaCode, sendCallback);
        }
    }

    public void showError(final String message, final String code) {
        onVerifyFailed(message, code, true);
    }

    /**
     * Arguments set here are read later in onCreateContentView, so the bundle must carry the phone
     * and page keys.
     */
    public static void launch(LiteAccountActivity activity, String tag, Bundle bundle) {
        LiteSmsVerifyUI dialog = new LiteSmsVerifyUI();
        dialog.setArguments(bundle);
        dialog.show(activity, tag);
    }

    /**
     * Clears pending input, enables and selects every code line, returns focus to the first box,
     * and empties all boxes. It then marks a reset as pending and runs the view holder's reset
     * task 850 ms later.
     */
    public void onVerifyFailed(String message, String code, boolean toast) {
        viewHolder.pendingCode = null;
        for (View line : viewHolder.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        if (toast) ToastHelper.showToast(mActivity, message);
        viewHolder.currentIndex = 0;
        viewHolder.getCurrentBox().requestFocus();
        for (TextView iv : viewHolder.codeBoxes) {
            iv.setText(null);
        }
        viewHolder.resetPending = true;
        viewHolder.uiHandler.postDelayed(viewHolder.resetTask, 850);
    }

    private void restoreState(Bundle state) {
        // Saved state is used only when the arguments gave no phone number; the area code is
        // restored only in that case too.
        if (TextUtils.isEmpty(phoneNumber) && state != null) {
            phoneNumber = state.getString("phoneNumber");
            areaCode = state.getString("areaCode");
        }
        viewHolder.phoneText.setText(getFormattedPhone());
        // Message 1 is sent when the page opens, the same as on each resend.
        handler.sendEmptyMessage(1);
        viewHolder.pendingCode = null;
    }
}
