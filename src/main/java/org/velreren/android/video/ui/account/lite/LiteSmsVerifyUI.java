/*
 * Shows a dialog fragment where the user types the SMS code sent to a phone number taken from its
 * arguments, then sends that code to one of several passport requests chosen by the page action
 * value. onCreateDialog reads the arguments, builds the views through SmsCodeViewHolder, shows the
 * formatted number and sends message 1 to the ReceiveSmsHandler. onSmsCodeFill joins the typed
 * digits into authCode and dispatches the request. Requests open the shared loading dialog first,
 * and their callbacks check isAdded() before touching the UI, since a response can arrive after
 * the fragment is detached. Resending goes through getVerifyCodeRetry, which can detour through
 * slide verification and come back through onActivityResult with a token.
 */
package org.velreren.android.video.ui.account.lite;


import com.iqiyi.pui.lite.ISmsCodeUI;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pbui.dialog.LoadingProgressDialog;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.verify.ReceiveSmsHandler;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteSmsVerifyUI extends LiteBaseFragment implements ISmsCodeUI, ReceiveSmsHandler.IUI {
    /**
     * Click pingback name sent on network timeouts; two callbacks pass the same literal directly
     * instead of this constant.
     */
    private static final String REEAT_PSPRT_TIMEOUT = "psprt_timeout";
    /**
     * Request code for the slide verification screen; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    private static final int SLIDE_REQUET_CODE_GETSMS = 1505;
    /**
     * Root view inflated in onCreateDialog; every view lookup goes through it, so it must be set
     * before findViews runs.
     */
    private View includeView = null;
    /**
     * Page action read from the arguments, 0 when absent; it picks the request in onSmsCodeFill,
     * the rpage name and whether an over-limit resend offers the upstream SMS dialog.
     */
    private int page_action_vcode;
    /**
     * areaCode starts as an empty string, so formatting and requests get "" rather than null if no
     * arguments arrive; authCode is rebuilt from the input boxes on each fill.
     */
    private String phoneNumber, authCode, areaCode = "";
    /**
     * Created lazily on the first showLoading and reused after that.
     */
    private LoadingProgressDialog loadingProgressDialog;
    private SmsCodeViewHolder smsView;

    /**
     * Built at field initialisation with this fragment as its UI; message 1 is sent when the page
     * opens and on each resend, and message 2 after request results.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);
    /**
     * Null when the result intent carries no data; passed on only through requestSmsCodeWithToken.
     */
    private String mSlideToken;// 滑动验证返回的token

    @Override
    public void countDown(int number) {
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, number));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    public void reCount() {
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SLIDE_REQUET_CODE_GETSMS && resultCode == Activity.RESULT_OK) {
            mSlideToken = data != null ? data.getStringExtra("token") : null;
            getVerifyCodeRetry(true);
        }
    }

    /**
     * The bundle should carry phoneNumber, areaCode and page_action_vcode, which getTransformData
     * reads when the dialog is created.
     */
    public static void show(FragmentManager fm, String tag, Bundle bundle) {
        LiteSmsVerifyUI smsVerifyUI = new LiteSmsVerifyUI();
        smsVerifyUI.setArguments(bundle);
        smsVerifyUI.show(fm, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    private void findViews() {
        // The holder gets this fragment so the input boxes can report back to it.
        smsView = new SmsCodeViewHolder(includeView, this);

        includeView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClickPingback("psprt_back", getRpage());
                // A logged-in user leaves the activity; otherwise back returns to the SMS login
                // page.
                if (PassportManager.isLogin()) {
                    finishActivity();
                } else {
                    LiteSmsLoginUI.show(mActivity);
                }
            }
        });
        includeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close always hides the keyboard and finishes the activity, whatever the login
                // state.
                PassportPingback.sendClickPingback("psprt_close", getRpage());
                hideKeyboard(smsView.getFocus());
                mActivity.finish();
            }
        });
    }

    /**
     * Resets the input after a rejected code: it drops the pasted code, marks every line enabled
     * and selected, shows the message, moves input back to the first box and empties all boxes. It
     * then sets isErrorPending and posts clearRunnable to run 850 ms later.
     */
    public void onVcodeError(String msg, String errorCode) {
        smsView.mPasteCode = null;
        for (View line : smsView.vcode_lines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        PassportManager.getUiHelper().showToastByText(mActivity, msg);
        smsView.currentInput = 0;
        smsView.getFocus().requestFocus();
        for (TextView button : smsView.editTexts) {
            button.setText(null);
        }
        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable, 850);
    }

    private void initViews(Bundle savedInstanceState) {
        // Arguments take priority; saved state is used only when no phone number came from them.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        smsView.tv_sms_phone.setText(getFormatPhone());
        // Message 1 is sent as soon as the page opens, before any resend.
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    private String getFormatPhone() {
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * 校验手机流程
     */
    private void handleVerifyPhone() {
        // Reads the flags from LoginInfoManager and maps each of the four 0/1 combinations of
        // loginFlag and bindFlag to one request; values outside 0 and 1 match no branch and no
        // request is made.
        VerifyPhoneResult result = LoginInfoManager.getInstance().getVerifyPhoneResult();
        if (result.loginFlag == 0 && result.bindFlag == 1) {
            // 验证+绑定
            requestBindPhoneTask(true);
        } else if (result.loginFlag == 0 && result.bindFlag == 0) {
            // 验证
            PassportSession.getInstance().verifyPhone(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendPingback("ol_verification_ok");
                    // The response can arrive after the dialog is gone, so UI work runs only while
                    // the fragment is attached.
                    if (isAdded()) {
                        hideKeyboard(smsView.getFocus());
                        dismissLoading();

                        mActivity.finish();
                    }
                }
            });
        } else if (result.loginFlag == 1 && result.bindFlag == 0) {
            // 验证+登录
            PassportSession.getInstance().verifyPhoneAndLogin(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendClickPingback("login_account", getRpage());
                    if (isAdded()) {
                        hideKeyboard(smsView.getFocus());
                        dismissLoading();

                        mActivity.finish();
                    }
                }
            });
        } else if (result.loginFlag == 1 && result.bindFlag == 1) {
            // 验证+绑定+登陆
            final boolean cacheLoginState = PassportManager.isLogin();
            // The login state is read before the request, so the bind toast depends on whether a
            // user was logged in when verification started, not after.
            PassportSession.getInstance().verifyPhoneBindAndLogin(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendPingback("ol_verification_setpwd");
                    if (isAdded()) {
                        hideKeyboard(smsView.getFocus());
                        dismissLoading();
                        if (cacheLoginState) {
                            PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_phone_my_account_bind_success);
                        }
                        mActivity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void showKeyboard(View view) {
        super.showKeyboard(view);
    }

    @Override
    public void onSmsCodeFill() {
        // Joins the boxes in order, e.g. "1", "2", "3", "4" become "1234", after showing the
        // loading dialog.
        PassportPingback.sendClickPingback("iv_sent", getRpage());
        smsView.mPasteCode = null;
        showLoading();
        authCode = "";
        for (EditText edit : smsView.editTexts) {
            authCode += edit.getText().toString();
        }

        // Values 1, 4 and 5 share the login-or-register path, 13 and 14 hand the code to the
        // finger login helpers, and every other value, 9 included, goes through verifySmsCode.
        switch (page_action_vcode) {
            case 1:
            case 4:
            case 5:
                loginOrRegisterBySms();
                break;
            case 13:
                FingerLoginHelper.guideSetLoginFinger(mActivity, authCode);
                break;
            case 14:
                // Confirming a finger login also needs the session's current auth token.
                String token = PassportSession.getInstance().getAuthToken();
                FingerLoginHelper.confirmLoginByFinger(mActivity, token, authCode);
                break;
            default:
                verifySmsCode();
                break;
        }
    }

    @Override
    public void onClickRetry() {
        // A manual resend never carries a slide token.
        getVerifyCodeRetry(false);
    }

    private String getRpage() {
        // Only page action 9 uses "ol_verification_sms"; every other value reports as
        // "sl_input_verification", and every pingback on this page uses this name.
        return (page_action_vcode == 9) ? "ol_verification_sms" : "sl_input_verification";
    }

    private void verifySmsCode() {
        // On success, only page action 9 goes on to handleVerifyPhone, which keeps the loading
        // dialog open until its own request ends; other values just close it. Failures and
        // timeouts reset the input through onVcodeError.
        PassportSession.getInstance().verifySmsCode(areaCode, authCode, phoneNumber, getRequestType(), new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    handler.sendEmptyMessage(2);
                    PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_phone_my_account_vcode_success);
                    if (page_action_vcode == 9) {
                        handleVerifyPhone();
                    } else {
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // The error pingback is sent even if the fragment has already been detached.
                PassportPingback.sendErrorPingback(getRpage(), errorCode);
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVcodeError(msg, errorCode);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    PassportPingback.sendClickPingback(REEAT_PSPRT_TIMEOUT, getRpage());
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVcodeError(getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void loginOrRegisterBySms() {
        // A success passes the returned token s to smsLoginByAuth without an isAdded check; that
        // method's callbacks do their own checks.
        PBLoginMgr.getInstance().loginOrRegisterBySms(getRequestType(), phoneNumber, authCode, areaCode, new LoginOrRegisterCallback() {

            @Override
            public void onLoginSuccess(String s, boolean isNewUser) {
                smsLoginByAuth(s, isNewUser);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    // The three special codes open dialogs instead of calling onVcodeError, so the
                    // typed digits stay in the boxes.
                    if ("P00803".equals(code)) {
                        // 登录保护
                        ConfirmDialog.showLoginProtectTipsDialog(mActivity, msg, getRpage());
                    } else if ("P00182".equals(code) || "P00180".equals(code)) {
                        // 开关拦截: the remote switch's own text
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
                    } else {
                        onVcodeError(msg, null);
                    }

                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    dismissLoading();
                    PassportPingback.sendClickPingback(REEAT_PSPRT_TIMEOUT, getRpage());
                    handler.sendEmptyMessage(2);
                    onVcodeError(getString(R.string.psdk_net_err), null);
                }

            }
        });
    }

    private void smsLoginByAuth(String s, final boolean isNewUser) {
        // Exchanges the token s for a login. The success pingback and the last login way are
        // recorded even when detached, and every success branch ends with the finger guide; new
        // users also get either the multi-info setup or a registration toast.
        PassportManager.loginByAuthToken(areaCode, phoneNumber, s, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                PassportPingback.sendPingback("mbasmslgnok");
                UserBehavior.setLastLoginWay("LoginBySMSUI");
                if (isAdded()) {
                    hideKeyboard(smsView.getFocus());
                    dismissLoading();
                    if (isNewUser) {
                        if (EditInfoUtils.isGotoMultiEditInfoLite()) {
                            // 多个性化信息输入页面
                            LiteSelfInfoShowHelper.initAllInfoWhenRegister(mActivity);
                            checkIfNeedGuideRegisterFinger();
                        } else {
                            PassportManager.getUiHelper().showToastByText(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                            checkIfNeedGuideRegisterFinger();
                        }
                    } else {
                        checkIfNeedGuideRegisterFinger();
                    }

                }
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                PassportPingback.sendErrorPingback(getRpage(), errorCode);
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVcodeError(msg, errorCode);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    PassportPingback.sendClickPingback(REEAT_PSPRT_TIMEOUT, getRpage());
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVcodeError(getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void checkIfNeedGuideRegisterFinger() {
        // The single place where all post-login branches hand over to the finger guide.
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    /**
     * 验证+绑定 请求
     */
    private void requestBindPhoneTask(boolean autoLogin) {
        // The empty string is passed as a fixed argument; autoLogin is forwarded unchanged, and
        // the one caller passes true.
        PassportSession.getInstance().bindPhone(autoLogin, areaCode, phoneNumber, authCode, "", new PassportActionCallback() {
            @Override
            public void onSuccess() {
                PassportPingback.sendPingback("ol_verification_setpwd");
                if (isAdded()) {
                    hideKeyboard(smsView.getFocus());
                    dismissLoading();
                    PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_phone_my_account_bind_success);
                    mActivity.finish();
                }
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                PassportPingback.sendErrorPingback(getRpage(), errorCode);
                if (isAdded()) {
                    dismissLoading();
                    hideKeyboard(smsView.getFocus());
                    handler.sendEmptyMessage(2);

                    // P00183 gets the remote switch dialog instead of the input reset.
                    if ("P00183".equals(errorCode)) {
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
                    } else {
                        onVcodeError(msg, errorCode);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    // Same value as REEAT_PSPRT_TIMEOUT.
                    PassportPingback.sendClickPingback("psprt_timeout", getRpage());
                    dismissLoading();
                    hideKeyboard(smsView.getFocus());
                    handler.sendEmptyMessage(2);

                    onVcodeError(getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void getVerifyCodeRetry(boolean needVcode) {
        // Loading, pingback and message 1 all happen before the request result is known. needVcode
        // is true only when coming back from slide verification with its token.
        showLoading();
        PassportPingback.sendClickPingback("iv_resent", getRpage());
        handler.sendEmptyMessage(1);
        if (needVcode) {
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, mSlideToken, needVcodeCallback);
        } else {
            PassportSession.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, needVcodeCallback);
        }

    }

    /**
     * Shared by both resend paths. Success empties the boxes, resets the input index to 0 and
     * reopens the keyboard; failures only toast, because no typed code needs clearing.
     */
    private SmsCodeCallback needVcodeCallback = new SmsCodeCallback() {

        @Override
        public void onSuccess() {
            if (isAdded()) {
                dismissLoading();
                PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                smsView.currentInput = 0;
                showKeyboard(smsView.getFocus());
                for (TextView view : smsView.editTexts) {
                    view.setText(null);
                }
            }
        }

        @Override
        public void onFailed(String errorCode, String msg) {
            PassportPingback.sendErrorPingback(getRpage(), errorCode);
            if (isAdded()) {
                dismissLoading();
                handler.sendEmptyMessage(2);
                PassportManager.getUiHelper().showToastByText(mActivity, msg);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                PassportPingback.sendClickPingback(REEAT_PSPRT_TIMEOUT, getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_net_err);
            }
        }

        @Override
        public void onNeedVcode(String msg) {
            if (isAdded()) {
                dismissLoading();
                PassportManager.getUiHelper().showToastByText(mActivity, msg);
            }
        }

        @Override
        public void onVerifyUpSMS() {
            if (isAdded()) {
                dismissLoading();
                if (canVerifyUpSMS()) {
                    hideKeyboard(smsView.getFocus());
                    ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                            getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming clears the verify flag, opens
                                    // PhoneAccountActivity with action id 26 plus the phone, area
                                    // code and page action, then finishes this activity.
                                    LoginInfoManager.getInstance().setVerifyFlag(false);
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, PhoneAccountActivity.class);
                                    intent.putExtra("actionid", 26);
                                    intent.putExtra("phoneNumber", phoneNumber);
                                    intent.putExtra("areaCode", areaCode);
                                    intent.putExtra("page_action_vcode", getPageAction());
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                }
                            });
                } else {
                    PassportManager.getUiHelper().showToastById(mActivity, R.string.psdk_sms_over_limit_tips);
                }
            }
        }

        @Override
        public void onSlideVerification() {
            if (isAdded()) {
                dismissLoading();
                // This fragment is passed as the result target, so the slide result comes back to
                // onActivityResult with SLIDE_REQUET_CODE_GETSMS.
                PassportHelper.toSlideVerification(mActivity, LiteSmsVerifyUI.this, SLIDE_REQUET_CODE_GETSMS);
            }
        }
    };

    @Override
    protected int getPageAction() {
        return page_action_vcode;
    }

    @Override
    protected void showLoading() {
        // The dialog is built once and reused; its text is refreshed on every call when not empty.
        // Any exception while building or showing it is only logged, so the caller's request still
        // goes ahead.
        String mString = mActivity.getString(R.string.psdk_loading_wait);
        try {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new LoadingProgressDialog(mActivity);
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
                loadingProgressDialog.setMessage(mString);
                loadingProgressDialog.setCancelable(true);
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                // Its one layout is the sign-in loading style.
            }
            if (!ScreenCapture.isEmpty(mString)) {
                loadingProgressDialog.setDisplayedText(mString);
            }
            loadingProgressDialog.show();
        } catch (Exception e) {
            PassportLog.d("showLoading", e.toString());
        }
    }

    @Override
    protected void dismissLoading() {
        // Does nothing if loading was never shown.
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onBackKeyEvent() {
        PassportPingback.sendClickPingback("psprt_back", getRpage());
        // With the keyboard open, the first back press only hides it; after that it behaves like
        // the back button.
        if (isKeyboardShowing) {
            hideKeyboard(smsView.getFocus());
        } else if (PassportManager.isLogin()) {
            finishActivity();
        } else {
            LiteSmsLoginUI.show(mActivity);
        }
    }

    private boolean canVerifyUpSMS() {
        // Page actions allowed to fall back to upstream SMS after the send limit is reached.
        return page_action_vcode == 4
                || page_action_vcode == 5
                || page_action_vcode == 3
                || page_action_vcode == 2;
    }

    private void getTransformData() {
        Bundle bundle = getArguments();
        // Missing keys fall back to "" and 0; with no bundle at all the fields keep their initial
        // values.
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            page_action_vcode = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: the arguments must be read before initViews uses phoneNumber and before
        // the page pingback reads the page action, and findViews must create smsView before
        // initViews uses it.
        includeView = View.inflate(mActivity, R.layout.psdk_lite_verify_sms, null);
        getTransformData();
        findViews();
        initViews(savedInstanceState);
        PViewConfig.apply(mActivity);
        PassportPingback.sendPingback(getRpage());
        return createDialog(includeView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refocuses the code input and opens the keyboard.
        showKeyboard(smsView.getFocus());
    }

    @Override
    public void onPasteSms(String text) {
        // The holder decides how the pasted text fills the boxes.
        smsView.onPasteSms(text);
    }

    /**
     * Shared failure handling for the three phone verification requests in handleVerifyPhone; each
     * one supplies only onSuccess. Failures and timeouts close loading, hide the keyboard, send
     * message 2 and reset the input.
     */
    private abstract class VerificationRequsetCb implements PassportActionCallback {
        @Override
        public void onFailed(String errorCode, String msg) {
            // Error pingbacks go out even after the fragment is detached.
            PassportPingback.sendErrorPingback(getRpage(), errorCode);
            if (isAdded()) {
                dismissLoading();
                hideKeyboard(smsView.getFocus());
                handler.sendEmptyMessage(2);
                onVcodeError(msg, errorCode);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                PassportPingback.sendClickPingback("psprt_timeout", getRpage());
                dismissLoading();
                hideKeyboard(smsView.getFocus());
                handler.sendEmptyMessage(2);
                onVcodeError(getString(R.string.psdk_net_err), null);
            }
        }
    }

}
