/*
 * Runs the second-verification flow for a pad security dialog. handleSecondVerify stores the
 * phone, area code, email and page action, then asks PassportApi to init the verify center.
 * Whatever the answer, it routes on the auth type of LoginFlow's CheckEnvResult: it sends an SMS
 * code, opens a slide inspection with request code 100, 101 or 102, hands off to the dialog's
 * up-SMS page, or reports completion to the caller. When the slide returns, onHandleActivityResult
 * stores its token in the RegisterManager singleton and resumes by request code. The tokens shared
 * across these steps live in RegisterManager, not in this object.
 */
package org.velreren.pad.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;


import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.util.RequestTypeMapper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder.VerifyResultCallback;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.dialog.PadSecurityVerifyDialog;

public class PadPsdkSecurityCommonHanlder {
    /**
     * Used by every callback without a null check, so it must be set before any request is sent.
     */
    private PBActivity mActivity;

    private int mPageAction;
    private String mPhoneNum;
    private String mAreaCode;
    private String mEmail;
    private String mRpage;

    /**
     * May be null; focus changes and the up-SMS page are then skipped.
     */
    private PadSecurityVerifyDialog mDialog;
    
    public PadPsdkSecurityCommonHanlder(PBActivity activity, PadSecurityVerifyDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }
    
    /**
     * Every outcome dismisses the loading bar first, whichever path showed it.
     */
    private SmsCodeCallback callback = new SmsCodeCallback() {

        @Override
        public void onFailed(String code, String reason) {
            mActivity.dismissLoadingBar();
            PassportDialogs.showErrorDialog(mActivity, reason, code, "");
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(mActivity);

            if (mDialog != null) {
                mDialog.requestNewFocus();
            }
        }

        @Override
        public void onVerifyUpSMS() {
            mActivity.dismissLoadingBar();
            PassportPingback.sendPingback("psprt_P00174", getRpage());

            // Whether up-SMS is allowed depends on the current page action, as judged by the
            // activity. If it is not allowed, only a toast is shown.
            if (mActivity.canVerifyUpSMS(getPageAction())) {
                jumpToUpSmsVerifyPage();
            } else {
                ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_sms_over_limit_tips));
            }
        }
    };

    /**
     * Used for the email code sent after a request-102 slide; success opens the email code page.
     */
    private LoginCallback sendEmailCodeCallback = new LoginCallback() {
        @Override
        public void onFailed(String code, String reason) {
            mActivity.dismissLoadingBar();
            PassportPingback.sendErrorPingback(getRpage(), code);
            PassportDialogs.showErrorDialog(mActivity, reason, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            PassportPingback.sendPingback("psprt_timeout", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            jumpToEmailCodeVeifyPage();
        }
    };

    /**
     * Completes the caller's callback if there is one; this is how auth type 8 and the G00000
     * retry report back.
     */
    private void callbackForbidden(VerifyResultCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void handlePhoneNumVerify(final String areaCode, final String phoneNum,
                                      final VerifyResultCallback callback) {
        // On success the loading bar is left to the verify page that handler.openVerifyPage opens.
        mActivity.showLoginLoadingBar(null);
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.checkPhone(areaCode, phoneNum, new VerifyCallback() {
            @Override
            public void onSuccess(String data) {
                handler.openVerifyPage(mActivity, areaCode, phoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                // G00000 restarts the whole second verify with page action 9 and the stored email,
                // and the new run's completion is forwarded to the original callback. With auth
                // type 3 and a slide token this can lead back here through request 100.
                if ("G00000".equals(code)) {
                    handleSecondVerify(areaCode, phoneNum, mEmail, 9, new VerifyResultCallback() {
                        @Override
                        public void onComplete() {
                            callbackForbidden(callback);
                        }
                    });
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    PassportDialogs.showMessage(mActivity, msg, null);
                } else {
                    mActivity.dismissLoadingBar();
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void handleSecondVerifyReal(VerifyResultCallback callback) {
        CheckEnvResult result = LoginFlow.getInstance().getCheckEnvResult();
        // With no environment result the flow stops silently: the callback is not called and the
        // loading bar is not dismissed here.
        if (result == null) {
            return;
        }

        switch (result.getAuthType()) {
            case 1:
            case 6:
            case 7: {
                // No new loading bar is shown here.
                obtainSMSAndToVerifyPage(false);
                break;
            }
            case 2: {
                String slideToken = RegisterManager.getInstance().getInspectData();
                // With a slide token the flow goes to slide inspection, whose result 101 later
                // sends the SMS code. Without one it sends the SMS code directly.
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 101, slideToken);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            }
            case 3: {
                String slideToken = RegisterManager.getInstance().getInspectData();
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    // Request 100 returns through onDirectSlide, which acts only when the page
                    // action is 9.
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 100, slideToken);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            }
            case 4: {
                mActivity.dismissLoadingBar();
                jumpToUpSmsVerifyPage();
                break;
            }
            case 9: {
                String slideToken = RegisterManager.getInstance().getInspectData();
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    // Request 102 returns by sending an email code instead of an SMS code.
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(getPageAction()), 102, slideToken);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            }
            case 8: {
                // Auth types not listed here do nothing.
                callbackForbidden(callback);
                break;
            }
        }
    }

    private void jumpToEmailCodeVeifyPage() {
        Bundle args = new Bundle();
        // These keys are what page 6002 receives; the page action tells it which flow the code
        // belongs to.
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putString("email", getEmail());
        args.putInt("page_action_vcode", getPageAction());
        mActivity.jumpToPageId(6002, true, false, args);
    }

    private void jumpToSlidePage(PBActivity activity, int action, int requestCode, String token) {
        // The stored phone number goes with every slide request, whatever the action.
        PBUIHelper.toSlideInspection(activity, null, requestCode, token,
                action, mPhoneNum);
    }

    private void jumpToUpSmsVerifyPage() {
        if (mDialog != null) {
            mDialog.jumpToUpSmsVerifyPage();
        }
    }

    /**
     * Shows a loading bar because the slide path dismissed it before leaving.
     */
    private void obtainEmailCodeAndToVerifyPage() {
        obtainEmailCodeAndToVerifyPage(true);
    }

    private void obtainEmailCodeAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        // Both tokens come from RegisterManager as left by handleSecondVerify and any slide
        // result.
        PassportApi.sendEmailCode(RegisterManager.getInstance().getAuthToken(),
                RegisterManager.getInstance().getVerifyToken(),
                sendEmailCodeCallback);
    }

    private void obtainSMSAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        // The phone and area code come from the fields stored by handleSecondVerify.
        PassportApi.sendSmsCode(getPhoneNum(),
                RegisterManager.getInstance().getAuthToken(),
                RegisterManager.getInstance().getVerifyToken(),
                getAreaCode(),
                callback);
    }

    private void onDirectSlide(VerifyResultCallback callback) {
        // For any other page action, request 100 does nothing and the callback is not called.
        if (mPageAction == 9) {
            handlePhoneNumVerify(mAreaCode, mPhoneNum, callback);
        }
    }

    public PBActivity getActivity() {
        return mActivity;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getPageAction() {
        return mPageAction;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public String getRpage() {
        return mRpage;
    }

    public void handleSecondVerify(String areaCode, String phoneNum, String email, int pageAction, final VerifyResultCallback callback) {
        // The fields are stored before the async call because the callbacks, the slide pages and
        // later activity results all read them.
        this.mAreaCode = areaCode;
        this.mPhoneNum = phoneNum;
        this.mEmail = email;
        this.mPageAction = pageAction;

        // A failure or a non-A00000 code still routes by auth type, but with whatever tokens
        // RegisterManager already holds.
        PassportApi.initVerifyCenter(phoneNum, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object data) {
                handleSecondVerifyReal(callback);
            }

            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                if ("A00000".equals(result.getCode())) {
                    RegisterManager.getInstance().setVerifyCenterInitResult(result);

                    CheckEnvResult envResult = LoginFlow.getInstance().getCheckEnvResult();
                    // Only level 2 with auth type 3 uses the primary token; every other case,
                    // including a null env result, uses the second token.
                    if (envResult != null && envResult.getLevel() == 2 && envResult.getAuthType() == 3) {
                        RegisterManager.getInstance().setAuthToken(result.getToken());
                    } else {
                        RegisterManager.getInstance().setAuthToken(result.getSecondToken());
                    }

                    // Resets the stored slide token to null before routing, so only a token from a
                    // slide started after this call is set.
                    RegisterManager.getInstance().setSlideToken(null);
                    handleSecondVerifyReal(callback);
                } else {
                    handleSecondVerifyReal(callback);
                }
            }
        });
    }

    public void obtainSlidePageReturnToken(Intent intent) {
        // data must not be null, since getStringExtra is called on it directly.
        String slideToken = intent.getStringExtra("token");
        RegisterManager.getInstance().setSlideToken(slideToken);
    }

    public void onHandleActivityResult(Intent data, int requestCode, VerifyResultCallback callback) {
        // The token is stored before the switch, so any request code, even an unknown one,
        // overwrites the slide token.
        obtainSlidePageReturnToken(data);

        switch (requestCode) {
            case 100:
                onDirectSlide(callback);
                break;
            case 101:
                obtainSMSAndToVerifyPage(true);
                break;
            case 102:
                obtainEmailCodeAndToVerifyPage();
                break;
        }
    }

    /**
     * Takes the narrower AccountBaseActivity type, so the stored activity is an
     * AccountBaseActivity whenever it is set this way.
     */
    public void setActivity(AccountBaseActivity activity) {
        this.mActivity = activity;
    }
    
    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setPageAction(int action) {
        this.mPageAction = action;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public void setRpage(String rpage) {
        this.mRpage = rpage;
    }
}
