/*
 * Shows a screen where the user types a code sent to their email, checks it through PassportApi
 * and then opens the account page chosen by the page action. The page action, email, phone number,
 * area code and inspect flags come from the activity's transform Bundle on first creation, or from
 * the saved instance state after that, and they must be set before the views are built. A
 * ReceiveSmsHandler drives the resend countdown through countDown and reCount. Message 1 starts
 * it, and every verify result and every failed resend sends message 2. Filling the input boxes
 * calls verifySmsCode, whose callback either branches on the action or clears the input for
 * another try.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import com.iqiyi.pui.lite.ISmsCodeUI;
import org.velreren.android.video.ui.account.lite.SmsCodeViewHolder;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verify.ReceiveSmsHandler;

public class PhoneVerifyEmailCodeUI extends AccountBaseUIPage implements ISmsCodeUI, ReceiveSmsHandler.IUI {
    public static final String PAGE_TAG = "PhoneVerifyEmailCodeUI";
    /**
     * Selects the page's behaviour. Values 8 and 11, 2, 6, 7, and 15 to 17 each lead somewhere
     * different after a good code, and getRpage maps it to a pingback page name. It is 0 if the
     * transform data was missing.
     */
    private int mPageAction;
    private SmsCodeViewHolder smsView;
    private String mEmail;
    private String mPhoneNum;
    private String mPhoneArea;
    private boolean isInspectFlow;
    private boolean isFromSecondInspect;
    /**
     * Built from the input boxes in onSmsCodeFill and sent by verifySmsCode; it is not written to
     * the saved state.
     */
    private String authCode;

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    /**
     * Created with this page as its IUI, so its messages come back as countDown and reCount calls.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 1: count down message
        handler.removeMessages(1);
    }

    @Override
    public void countDown(int remain) {
        // Shows the remaining count in the resend label and disables it until reCount turns it
        // back on.
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_modify_pwd_emailsent_retip, remain));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    public void reCount() {
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    private void findViews() {
        // Needs includeView, so onViewCreated assigns that field before calling this.
        smsView = new SmsCodeViewHolder(includeView, this);
    }

    /**
     * Resets the input only after the user taps OK. The step pingback is sent only when a code is
     * given.
     */
    public void onVcodeError(String msg, final String code) {
        // 验证码有误，弹出提示框
        smsView.mPasteCode = null;
        for (View line : smsView.vcode_lines) {
            line.setEnabled(true);
            line.setSelected(true);
        }

        ConfirmDialog.show(mActivity, msg, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (code != null) {
                    PassportPingback.sendFailPingbackWithStep(getRpage(), code, "1/1");
                }
                smsView.currentInput = 0;
                smsView.getFocus().requestFocus();
                for (EditText et : smsView.editTexts) {
                    et.setText(null);
                }
                smsView.isErrorPending = true;
                // Together with isErrorPending, this lets the holder's clearRunnable run 650 ms
                // after the boxes are emptied.
                smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
            }
        });
    }

    /**
     * Same reset as onVcodeError but done at once behind a toast. The network-error path uses it
     * with a null code, so no step pingback is sent.
     */
    public void onVcodeErrorToast(String msg, final String code) {
        // 验证码有误，弹出Toast提示
        smsView.mPasteCode = null;
        for (View line : smsView.vcode_lines) {
            line.setEnabled(true);
            line.setSelected(true);
        }

        PassportManager.getToastHelper().showToastText(mActivity, msg);
        if (code != null) {
            PassportPingback.sendFailPingbackWithStep(getRpage(), code, "1/1");
        }
        smsView.currentInput = 0;
        smsView.getFocus().requestFocus();
        for (EditText et : smsView.editTexts) {
            et.setText(null);
        }
        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
    }

    @Override
    public void showKeyboard(View view) {
        PassportHelper.showSoftKeyboard(view, mActivity);
    }

    @Override
    public void onSmsCodeFill() {
        // Joins the boxes' text in their order. For example, boxes holding 4, 7, 0 and 2 give
        // authCode "4702". The loading bar stays up until a verify callback dismisses it, or until
        // a success branch does.
        smsView.mPasteCode = null;
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        authCode = "";
        for (EditText et : smsView.editTexts) {
            authCode += et.getText().toString();
        }
        verifySmsCode();
    }

    @Override
    public void onClickRetry() {
        PassportPingback.sendClickPingback("iv_resent", getRpage());
        // The click pingback is sent before the resend request starts.
        getVerifyEmailCodeRetry();
    }

    private void initViews(Bundle savedInstanceState) {
        // Rendered through Html.fromHtml, so the formatted string resource may carry markup around
        // the email.
        smsView.tv_sms_phone.setText(Html.fromHtml(getFormatEmail()));
        // Starts the resend countdown as soon as the page appears, because a code was sent before
        // this page opened.
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    private String getFormatEmail() {
        String email = FormatStringUtils.getFormatEmail(mEmail);
        // The formatted email from FormatStringUtils is put into the resource's format
        // placeholder.
        return String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), email);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that getTransformData reads, so onViewCreated can restore both
        // sources the same way.
        outState.putString("phoneNumber", mPhoneNum);
        outState.putString("areaCode", mPhoneArea);
        outState.putString("email", mEmail);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putBoolean("from_second_inspect", isFromSecondInspect);
    }

    private void jumpToModifyPwdPage() {
        Bundle bundle = new Bundle();
        // The next page always gets the inspect flag set to true, whatever isInspectFlow was here.
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneArea);
        mActivity.replaceUIPage(
                UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    private void jumpToBindPhoneNumPage() {
        Bundle bundle = new Bundle();
        // Always sends action 2, which matches mPageAction in the only branch that calls this.
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void jumpToChangePhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // Always sends action 7, which matches mPageAction in the only branch that calls this.
        bundle.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    private void openLogoutPage(int action) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        // The action that led here (15, 16 or 17) is passed on so the logout page knows which case
        // started it.
        bundle.putInt("from_second_inspect_action", action);
        mActivity.replaceUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(),
                true, bundle);
    }

    private void verifySmsCode() {
        PassportActionCallback receiveCallback = new PassportActionCallback() {

            @Override
            public void onSuccess() {
                // A result can arrive after the page is detached; returning early keeps the
                // callback from using the activity or resources then.
                if (!isAdded()) {
                    return;
                }
                handler.sendEmptyMessage(2);
                PassportManager.getToastHelper().showToastById(mActivity, R.string.psdk_phone_my_account_vcode_success);
                // Actions 8 and 11 need no inspect flag. For 2, 6 and 7, a false isInspectFlow
                // matches no branch, so only the success toast appears.
                if (mPageAction == 8 || mPageAction == 11) {
                    mActivity.dismissLoadingBar();
                    jumpToModifyPwdPage();
                } else if (mPageAction == 6 && isInspectFlow) {
                    InspectBizUtils.setOrChangeMainDevice(mActivity, mPageAction,
                            mPhoneNum, mPhoneArea, mEmail, false, getRpage());
                } else if (mPageAction == 2 && isInspectFlow) {
                    // In a second inspection the bind is tried directly through InspectBizUtils;
                    // otherwise the bind-phone page is opened with action 2.
                    if (isFromSecondInspect) {
                        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mPhoneNum, mPhoneArea,
                                mPageAction, false, getRpage());
                    } else {
                        mActivity.dismissLoadingBar();
                        jumpToBindPhoneNumPage();
                    }
                } else if (mPageAction == 7 && isInspectFlow) {
                    if (isFromSecondInspect) {
                        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mPhoneNum, mPhoneArea,
                                mPageAction, false, getRpage());
                    } else {
                        mActivity.dismissLoadingBar();
                        jumpToChangePhoneNumPage();
                    }
                } else if (mPageAction == 15 || mPageAction == 17 || mPageAction == 16) {
                    PassportHelper.hideSoftkeyboard(mActivity);
                    openLogoutPage(mPageAction);
                }
            }

            @Override
            public void onFailed(final String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendFailPingback(getRpage(), code);
                handler.sendEmptyMessage(2);
                // The server message is shown in a dialog, and the boxes are reset when the user
                // confirms.
                onVcodeError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendClickPingback("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);
                onVcodeErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // Uses the authCode joined in onSmsCodeFill, so that must run first.
        PassportApi.verifyEmailCode(authCode, receiveCallback);
    }

    private void getVerifyEmailCodeRetry() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // The countdown starts before the request is sent; a failure callback then sends message
        // 2.
        handler.sendEmptyMessage(1);
        // Resends using the verify token and extra that PassportSession holds.
        PassportApi.sendEmailCode(PassportSession.getInstance().getVerifyToken(),
                PassportSession.getInstance().getVerifyExtra(), needVcodeCallback);
    }

    /**
     * A field so each retry reuses one callback. On success it does not send message 2, so the
     * countdown started by the retry keeps running.
     */
    private PassportActionCallback needVcodeCallback = new PassportActionCallback() {
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            PassportManager.getToastHelper().showToastById(mActivity, R.string.psdk_phone_email_code_send_success);
            smsView.currentInput = 0;
            // Empties every box and moves the input back to the first one, so the new code is
            // typed from the start.
            for (TextView tv : smsView.editTexts) {
                tv.setText(null);
            }
            PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            PassportPingback.sendFailPingback(getRpage(), code);
            handler.sendEmptyMessage(2);
            // This ConfirmDialog overload takes the code and page name, not a click listener, so
            // the input boxes are not reset here.
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PassportPingback.sendClickPingback("psprt_timeout", getRpage());
            PassportManager.getToastHelper().showToastById(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    private int getRequestType() {
        return RequestTypeMapper.getRequestType(mPageAction);
    }

    @Override
    protected String getRpage() {
        // Checks actions 5, 4, 1, 3, 9 and 8 in turn, and any other value gives
        // "bn_input_verification". For example, action 9 with other login gives
        // "ol_verification_sms", with account login gives "al_verification_sms", and otherwise
        // gives "input_verification_phone".
        return (mPageAction == 5) ? "resl_input_verification" :
                ((mPageAction == 4) ? "sl_input_verification" :
                        ((mPageAction == 1) ? "input_verification" :
                                ((mPageAction == 3) ? "xsb_sryzm" :
                                        ((mPageAction == 9) ? ((LoginInfoManager.getInstance().isOtherLogin())
                                                ? "ol_verification_sms" : (((LoginInfoManager.getInstance().isAccountLogin()) ?
                                                "al_verification_sms" : "input_verification_phone")))
                                                : ((mPageAction == 8) ? "al_findpwd_input_verification" :
                                                "bn_input_verification")))));
    }

    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        // If the data is missing or not a Bundle, the fields keep their defaults: 0, null and
        // false.
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            mPageAction = bundle.getInt("page_action_vcode");
            mEmail = bundle.getString("email");
            mPhoneNum = bundle.getString("phoneNumber");
            mPhoneArea = bundle.getString("areaCode");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
            isFromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        this.includeView = includeView;
        // A null savedInstanceState means first creation, so the state comes from the activity;
        // otherwise the keys written in onSaveInstanceState are read back.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            mEmail = savedInstanceState.getString("email");
            mPhoneNum = savedInstanceState.getString("phoneNumber");
            mPhoneArea = savedInstanceState.getString("areaCode");
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            isFromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        // The state must be loaded before this point, because initViews formats mEmail.
        findViews();
        initViews(savedInstanceState);
        setSoftInputMode();
        onUICreated();
    }

    private void setSoftInputMode() {
        // Delayed 100 ms so the focus view is attached before the keyboard is asked for.
        smsView.getFocus().postDelayed(new Runnable() {

            @Override
            public void run() {
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }

    @Override
    public void onPasteSms(String smsCode) {
        // Passes the pasted code to the view holder, which places it in the input boxes.
        smsView.onPasteSms(smsCode);
    }
}
