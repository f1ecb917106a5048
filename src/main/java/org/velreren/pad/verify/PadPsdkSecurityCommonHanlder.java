package org.velreren.pad.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import security.SecurityCallback;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.util.KeyboardUtils;

import dialogs.DialogHelper;
import dialogs.MessageHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.dialog.PadSecurityVerifyDialog;

import verifycenter.NetworkCallback;
import verifycenter.VerifyInfoHolder;

import phoneverify.ForbiddenCallback;
import phoneverify.PhoneVerifyHandler;
import phoneverify.VerifyCallback;

import api.ApiCallback;

import pageaction.PageActions;

/**
 * Runs second verification for a pad security dialog. Phone, area code, email and page action from
 * the last handleSecondVerify stay in fields, because the async callbacks and later activity
 * results read them.
 */
public class PadPsdkSecurityCommonHanlder {
    private PBActivity mActivity;

    private int mPageAction;
    private String mPhoneNum;
    private String mAreaCode;
    private String mEmail;
    private String mRpage;

    private PadSecurityVerifyDialog mDialog;
    
    public PadPsdkSecurityCommonHanlder(PBActivity activity, PadSecurityVerifyDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }
    
    /**
     * Shared by every SMS send. Each branch dismisses the loading bar first, so a spinner is never
     * left after a reply.
     */
    private SecurityCallback callback = new SecurityCallback() {

        @Override
        public void onFailed(String code, String reason) {
            mActivity.dismissLoadingBar();
            DialogHelper.showErrorDialog(mActivity, reason, code, "");
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            ToastUtils2.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            ToastUtils2.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            KeyboardUtils.hideSoftkeyboard(mActivity);

            if (mDialog != null) {
                mDialog.requestNewFocus();
            }
        }

        @Override
        public void onVerifyUpSMS(String code, String msg) {
            mActivity.dismissLoadingBar();
            PingbackSender.sendPingback("psprt_P00174", getRpage());

            // The upstream-SMS page opens only if the activity allows it for this page action;
            // otherwise a limit toast is shown.
            if (mActivity.canVerifyUpSMS(getPageAction())) {
                jumpToUpSmsVerifyPage();
            } else {
                ToastUtils2.showToast(mActivity, mActivity.getString(R.string.psdk_sms_over_limit_tips));
            }
        }
    };

    private NetworkCallback sendEmailCodeCallback = new NetworkCallback() {
        @Override
        public void onFailed(String code, String reason) {
            mActivity.dismissLoadingBar();
            PingbackSender.sendErrorPingback(getRpage(), true, code);
            DialogHelper.showErrorDialog(mActivity, reason, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            PingbackSender.sendPingback("psprt_timeout", getRpage());
            ToastUtils2.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            jumpToEmailCodeVeifyPage();
        }
    };

    private void callbackForbidden(ForbiddenCallback callback) {
        if (callback != null) {
            callback.onForbidden();
        }
    }

    private void handlePhoneNumVerify(final String areaCode, final String phoneNum,
                                      final ForbiddenCallback callback) {
        mActivity.showLoginLoadingBar(null);
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.verify(areaCode, phoneNum, new VerifyCallback() {
            @Override
            public void onSuccess(String data) {
                handler.startVerify(mActivity, areaCode, phoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                // G00000 restarts second verification with page action 9 and leaves the loading
                // bar up. A forbidden result still reaches the caller's callback. An empty code is
                // treated as a network failure.
                if ("G00000".equals(code)) {
                    handleSecondVerify(areaCode, phoneNum, mEmail, 9, new ForbiddenCallback() {
                        @Override
                        public void onForbidden() {
                            callbackForbidden(callback);
                        }
                    });
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    MessageHelper.showMessage(mActivity, msg, null);
                } else {
                    mActivity.dismissLoadingBar();
                    ToastUtils2.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Dispatches on the auth type. With no env result, or an unlisted type, nothing happens and
     * the loading bar is not dismissed. The slide cases 2, 3 and 9 use request codes 101, 100 and
     * 102, which onHandleActivityResult maps to SMS, direct phone verify and email code.
     */
    private void handleSecondVerifyReal(ForbiddenCallback callback) {
        CheckEnvResult result = LoginManager.getInstance().getCheckEnvResult();
        if (result == null) {
            return;
        }

        switch (result.getAuthType()) {
            case 1:
            case 6:
            case 7: {
                // No loading bar is shown here; the SMS callback dismisses whatever is showing.
                obtainSMSAndToVerifyPage(false);
                break;
            }
            case 2: {
                String slideToken = VerifyInfoHolder.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, PageActions.toPageId(mPageAction), 101, slideToken);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            }
            case 3: {
                String slideToken = VerifyInfoHolder.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, PageActions.toPageId(mPageAction), 100, slideToken);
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
                String slideToken = VerifyInfoHolder.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, PageActions.toPageId(getPageAction()), 102, slideToken);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            }
            // Only auth type 8 reports forbidden to the caller.
            case 8: {
                callbackForbidden(callback);
                break;
            }
        }
    }

    private void jumpToEmailCodeVeifyPage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putString("email", getEmail());
        args.putInt("page_action_vcode", getPageAction());
        mActivity.jumpToPageId(6002, true, false, args);
    }

    private void jumpToSlidePage(PBActivity activity, int action, int requestCode, String token) {
        KeyboardUtils.toPadSlideInspection(activity, null, requestCode, token,
                action, mPhoneNum);
    }

    private void jumpToUpSmsVerifyPage() {
        if (mDialog != null) {
            mDialog.jumpToUpSmsVerifyPage();
        }
    }

    private void obtainEmailCodeAndToVerifyPage() {
        obtainEmailCodeAndToVerifyPage(true);
    }

    /**
     * Pass false when a loading bar is already showing.
     */
    private void obtainEmailCodeAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendEmailCode(VerifyInfoHolder.getInstance().getAuthCode(),
                VerifyInfoHolder.getInstance().getAuthToken(),
                sendEmailCodeCallback);
    }

    private void obtainSMSAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendSmsCode(getPhoneNum(),
                VerifyInfoHolder.getInstance().getAuthCode(),
                VerifyInfoHolder.getInstance().getAuthToken(),
                getAreaCode(),
                callback);
    }

    private void onDirectSlide(ForbiddenCallback callback) {
        // Direct slide continues only for page action 9; for any other action the result is
        // dropped.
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

    /**
     * Fields are set before the async init, because every callback path reads them. A failed init
     * or a non-A00000 code still goes on to handleSecondVerifyReal with whatever VerifyInfoHolder
     * already holds.
     */
    public void handleSecondVerify(String areaCode, String phoneNum, String email, int pageAction, final ForbiddenCallback callback) {
        this.mAreaCode = areaCode;
        this.mPhoneNum = phoneNum;
        this.mEmail = email;
        this.mPageAction = pageAction;

        PassportApi.initVerifyCenter(phoneNum, areaCode, new ApiCallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object data) {
                handleSecondVerifyReal(callback);
            }

            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                if ("A00000".equals(result.getCode())) {
                    VerifyInfoHolder.getInstance().setVerifyCenterInitResult(result);

                    CheckEnvResult envResult = LoginManager.getInstance().getCheckEnvResult();
                    // Only level 2 with auth type 3 uses the primary token; every other case,
                    // including a missing env result, uses the second token.
                    if (envResult != null && envResult.getLevel() == 2 && envResult.getAuthType() == 3) {
                        VerifyInfoHolder.getInstance().setActiveToken(result.getToken());
                    } else {
                        VerifyInfoHolder.getInstance().setActiveToken(result.getSecondToken());
                    }

                    // Clears any captcha token from an earlier slide. A fresh one arrives through
                    // obtainSlidePageReturnToken.
                    VerifyInfoHolder.getInstance().setCaptchaToken(null);
                    handleSecondVerifyReal(callback);
                } else {
                    handleSecondVerifyReal(callback);
                }
            }
        });
    }

    public void obtainSlidePageReturnToken(Intent intent) {
        // The intent must be non-null. A missing "token" extra stores null.
        String slideToken = intent.getStringExtra("token");
        VerifyInfoHolder.getInstance().setCaptchaToken(slideToken);
    }

    public void onHandleActivityResult(Intent data, int requestCode, ForbiddenCallback callback) {
        // The token is stored before the dispatch for every request code. Request codes other than
        // 100, 101 and 102 only store it.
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
