/*
 * Runs a multi-step account security check for a phone number or email and decides which
 * verification step comes next. initVerifyCenter stores the phone, area code, email and page
 * action, then calls PassportApi.verifyCenterInit and saves the returned auth token in
 * RegisterManager. Then handleCheckEnvResult reads the CheckEnvResult held by LoginFlow and picks
 * the step: send an SMS code, send an email code, open a slide inspection, open another page, or
 * finish through the callback. A slide inspection reports back through handleResult, which stores
 * the slide token and resumes according to the request code. initVerifyCenter must run before
 * handleResult, because handleResult relies on the fields and tokens it sets.
 */
package com.iqiyi.pui.verification;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.login.PBLoginFlow;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.pui.util.RequestTypeMapper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import com.iqiyi.pui.dialog.PassportDialogs;

public class PsdkSecurityCommonHanlder {

    /**
     * Set only by initVerifyCenter; it goes into the bundle for page 6002 and is passed along
     * again when checkPhoneVerify calls initVerifyCenter a second time.
     */
    String email;
    /**
     * Page action from initVerifyCenter; it is mapped by RequestTypeMapper to the slide inspection
     * target and sent to later pages as "page_action_vcode".
     */
    private int pageAction;
    PBActivity activity;
    private String pageName;
    private String areaCode;
    private String phoneNumber;
    private Fragment fragment;

    /**
     * The fragment is the host handed to the slide inspection, so its result can come back with
     * the request codes that handleResult understands; the other fields stay null or zero until
     * initVerifyCenter runs.
     */
    public PsdkSecurityCommonHanlder(PBActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Handles the email code request sent by verifyEmail; on success it opens page 6002, on
     * failure it logs the error code and shows a dialog, and on a network error it shows a toast.
     */
    private RequestCallback emailCallback = new RequestCallback() {

        @Override
        public void onSuccess() {
            // Each outcome dismisses the loading bar first, because the flow that sent the request
            // may have shown it.
            activity.dismissLoadingBar();
            jumpToEmailPage();
        }

        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            PassportPingback.sendErrorCodes(getPageName(), new String[]{code});
            PassportDialogs.showErrorDialog(activity, msg, code, getPageName());
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            PBPingback.click("psprt_timeout", getPageName());
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Handles the SMS code request sent by verifyPhone; on success it hides the keyboard and opens
     * page 6003 with the stored phone and area code.
     */
    private SmsCodeCallback phoneCallback = new SmsCodeCallback() {
        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(activity);
            jumpToSmsPage();
        }

        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            // This dialog gets an empty page name, unlike the email failure path.
            PassportDialogs.showErrorDialog(activity, msg, code, "");
        }

        @Override
        public void onResult(String code, String msg) {
            activity.dismissLoadingBar();
            PBPingback.click("psprt_P00174", getPageName());
            // onResult covers the over-limit outcome: if the activity allows an upstream SMS for
            // this page action, the three-button dialog is shown, otherwise only a toast.
            if (activity.canVerifyUpSMS(getPageAction())) {
                showOverLimitDialog(true, getPhoneNumber(), getAreaCode(), getPageAction(), msg);
            } else {
                ToastHelper.showToastText(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
            }
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };


    /**
     * Each jump bundle carries KEY_INSPECT_FLAG true and the page action, so the next page can
     * tell it was reached from this check.
     */
    private void jumpToEmailPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(
                "KEY_INSPECT_FLAG", true
        );
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getPageAction());
        activity.jumpToPageId(6002,
                true, false, bundle);
    }


    private void jumpToPhonePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean(
                "KEY_INSPECT_FLAG", true
        );
        bundle.putInt("page_action_vcode", getPageAction());
        // The LoginFlow inspect flag is cleared here, while the bundle still passes true to page
        // 6004.
        LoginFlow.getInstance().setInspectFlag(false);
        activity.jumpToPageId(6004,
                true, false, bundle);
    }

    private void jumpToSmsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean(
                "KEY_INSPECT_FLAG", true
        );
        bundle.putInt("page_action_vcode", getPageAction());
        activity.jumpToPageId(6003, true,
                false, bundle);
    }

    /**
     * Called after a slide inspection with request code 102; it passes true to show the loading
     * bar again, because the bar was dismissed before the inspection opened.
     */
    private void retryEmailVerify() {
        verifyEmail(true);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPageName() {
        return pageName;
    }

    private void verifyBoundPhone(VerifyResultCallback callback) {
        // Only page action 9 runs the bound-phone check. For any other action, a request code of
        // 100 completes through the callback.
        if (pageAction == 9) {
            checkPhoneVerify(areaCode, phoneNumber, callback);
        } else {
            runCallback(callback);
        }
    }

    public int getPageAction() {
        return pageAction;
    }

    /**
     * Chooses the next step from the auth type of LoginFlow's CheckEnvResult. If that result is
     * null, the method returns without running the callback or dismissing the loading bar.
     */
    private void handleCheckEnvResult(VerifyResultCallback callback) {
        CheckEnvResult result = LoginFlow.getInstance().getCheckEnvResult();
        if (result == null) {
            return;
        }

        // Auth types 1, 6 and 7 send an SMS. Types 2, 3 and 9 open a slide inspection when
        // RegisterManager has inspect data and fall back to SMS when it does not. Type 4 opens the
        // phone page, 5 sends an email code and 8 completes.
        switch (result.getAuthType()) {
            case 1:
            case 6:
            case 7:
                verifyPhone(false);
                break;
            case 2: {
                String token = RegisterManager.getInstance().getInspectData();
                if (!TextUtils.isEmpty(token)) {
                    activity.dismissLoadingBar();
                    // Request code 101 makes handleResult send an SMS once the slide is passed;
                    // type 3 uses 100 and type 9 uses 102.
                    jumpToSlideInspection(activity,
                            RequestTypeMapper.getRequestType(pageAction),
                            101, fragment, token);
                } else {
                    verifyPhone(false);
                }
                break;
            }
            case 3: {
                String token = RegisterManager.getInstance().getInspectData();
                if (!TextUtils.isEmpty(token)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity,
                            RequestTypeMapper.getRequestType(pageAction),
                            100, fragment, token);
                } else {
                    verifyPhone(false);
                }
                break;
            }
            case 4:
                activity.dismissLoadingBar();
                jumpToPhonePage();
                break;
            case 5:
                verifyEmail(false);
                break;
            case 8:
                runCallback(callback);
                break;
            case 9: {
                String token = RegisterManager.getInstance().getInspectData();
                if (!TextUtils.isEmpty(token)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, RequestTypeMapper.getRequestType(getPageAction()),
                            102, fragment, token);
                } else {
                    verifyPhone(false);
                }
                break;
            }
            // Unknown auth types do nothing, so the callback is not run.
            default:
                break;
        }
    }

    /**
     * Resets the four RegisterManager tokens and the check result; until a new CheckEnvResult is
     * set, handleCheckEnvResult returns at once.
     */
    public void clearCache() {
        RegisterManager.getInstance().setVerifyToken(null);
        RegisterManager.getInstance().setAuthToken(null);
        RegisterManager.getInstance().setSlideToken(null);
        RegisterManager.getInstance().setExtraToken(null);
        LoginFlow.getInstance().setCheckEnvResult((CheckEnvResult) null);
    }

    public String getEmail() {
        return email;
    }

    /**
     * The fields are assigned before the network call, so the callbacks and later handleResult
     * calls see these values. Every outcome of the call, success or failure, ends in
     * handleCheckEnvResult.
     */
    public void initVerifyCenter(String areaCode, String phoneNumber, String email, int pageAction, VerifyResultCallback callback) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.pageAction = pageAction;
        PassportApi.verifyCenterInit(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object object) {
                // On failure the flow still goes on, using whatever auth token RegisterManager
                // already holds.
                handleCheckEnvResult(callback);
            }

            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                if ("A00000".equals(result.getCode())) {
                    RegisterManager.getInstance().setVerifyCenterInitResult(result);
                    CheckEnvResult envResult = LoginFlow.getInstance().getCheckEnvResult();
                    // With level 2 and auth type 3, the primary token becomes the auth token; any
                    // other combination, such as level 1 with type 3, stores the second token
                    // instead.
                    if (envResult != null
                            && envResult.getLevel() == 2
                            && envResult.getAuthType() == 3) {
                        RegisterManager.getInstance().setAuthToken(result.getToken());
                    } else {
                        RegisterManager.getInstance().setAuthToken(result.getSecondToken());
                    }
                    // The slide token is cleared so one from an earlier round is not carried into
                    // this one.
                    RegisterManager.getInstance().setSlideToken(null);
                    handleCheckEnvResult(callback);
                } else {
                    // A success with a code other than "A00000" leaves the tokens unchanged but
                    // still goes on to choose the next step.
                    handleCheckEnvResult(callback);
                }
            }
        });
    }

    /**
     * Completion is reported only when a callback was given; a null callback is skipped.
     */
    private void runCallback(VerifyResultCallback callback) {
        if (null != callback) {
            callback.onComplete();
        }
    }

    /**
     * Sends the email code with the current auth and verify tokens; the result goes to
     * emailCallback.
     */
    private void verifyEmail(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendEmailCode(RegisterManager.getInstance().getAuthToken(), RegisterManager.getInstance().getVerifyToken(), emailCallback);
    }

    /**
     * Offers two ways to verify by upstream SMS, plus a quit or cancel choice. The only caller
     * passes quit as true, so the third button reads as quit.
     */
    private void showOverLimitDialog(final boolean quit, final String phone, final String area, final int pageAction, String msg) {
        // A finished activity gets no dialog and no pingback.
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }
        if (PBUtils.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sms_over_limit_tips);
        }

        String quitText = quit ? activity.getString(R.string.psdk_quit) : activity.getString(R.string.psdk_btn_cancel);
        PassportPingback.showPage("sxdx_dxsx");
        String title = activity.getString(R.string.psdk_title_tip);
        String positiveButton2 = activity.getString(R.string.psdk_sms_btn_use_up);
        String positiveButton1 = activity.getString(R.string.psdk_sms_btn_other_phone_up);
        AuthDialogs.showAlert3Dialog(activity, getPageName(), title, msg, positiveButton2,
                positiveButton1, quitText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the up-SMS flag, opens the transparent up-SMS page, then binds
                        // the activity to LoginFlow.
                        LoginFlow.getInstance().setUpSmsFlag(false);
                        activity.jumpToUpSmsPageTransparent(quit, phone, area, pageAction);
                        LoginFlow.getInstance().bindActivity(activity);
                        PBPingback.sendClick("psprt_P00174_2/2", getPageName());
                        PBPingback.click("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the flow as a real upstream SMS before opening the real up-SMS
                        // page.
                        LoginFlow.getInstance().setUpSmsFlag(false);
                        LoginFlow.getInstance().setRealUpSms(true);
                        activity.jumpToUpSmsPageReal(quit, phone, area, pageAction);
                        PBPingback.sendClick("psprt_P00174_2/2", getPageName());
                        PBPingback.click("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭
                        PBPingback.sendClick("psprt_P00174_1/2", getPageName());
                        PBPingback.click("sxdx_dxsx_qx", "sxdx_dxsx");
                        // Closing the dialog only logs the cancel; the check does not continue.
                        LoginStatistics.reportLoginCancel(getPageName());
                    }
                });
    }

    /**
     * 发送手机短信验证码
     */
    private void verifyPhone(boolean showLoading) {
        // Sends the SMS code for the stored phone and area code, together with the current auth
        // and verify tokens; the reply goes to phoneCallback.
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendSmsCode(
                getPhoneNumber(),
                RegisterManager.getInstance().getAuthToken(),
                RegisterManager.getInstance().getVerifyToken(),
                getAreaCode(),
                phoneCallback
        );
    }


    /**
     * The phone number sent to the inspection is the stored field, not a parameter.
     */
    private void jumpToSlideInspection(PBActivity activity,
                                       int target, int requestCode, Fragment fragment, String data) {
        PBUIHelper.toSlideInspection(activity, fragment, requestCode, data, target, phoneNumber);
    }

    /**
     * getStringExtra returns null when the extra is missing, and then the slide token is set to
     * null.
     */
    public void saveToken(Intent data) {
        String token = data.getStringExtra("token");
        RegisterManager.getInstance().setSlideToken(token);
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * The slide token is stored before dispatch so the follow-up step finds it in RegisterManager.
     * Codes 100, 101 and 102 match those passed in handleCheckEnvResult; any other code only saves
     * the token.
     */
    public void handleResult(Intent data, int requestCode, VerifyResultCallback callback) {
        saveToken(data);
        switch (requestCode) {
            case 100:
                verifyBoundPhone(callback);
                break;
            case 101:
                verifyPhone(true);
                break;
            case 102:
                retryEmailVerify();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the bound-phone check for page action 9, showing a loading bar that each failure branch
     * dismisses.
     */
    private void checkPhoneVerify(final String areaCode, final String phoneNumber, final VerifyResultCallback callback) {
        activity.showLoginLoadingBar(null);
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.checkPhone(areaCode, phoneNumber,
                new com.iqiyi.pui.verification.VerifyCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // On success the handler opens its own verify page, and the callback given
                        // here is not run.
                        handler.openVerifyPage(activity, areaCode, phoneNumber);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // For "G00000" the whole verify center flow starts again with page action
                        // 9. The outer callback runs only when that inner flow completes.
                        if ("G00000".equals(code)) {
                            initVerifyCenter(areaCode, phoneNumber, email, 9, new VerifyResultCallback() {
                                @Override
                                public void onComplete() {
                                    runCallback(callback);
                                }
                            });
                        } else {
                            // A non-empty code is shown as a sign-in failure dialog; an empty code
                            // is treated as a network failure.
                            if (!TextUtils.isEmpty(code)) {
                                activity.dismissLoadingBar();
                                AuthDialogs.showSignInFailedLogged(activity, msg, null);
                            } else {
                                activity.dismissLoadingBar();
                                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                            }
                        }
                    }

                }
        );
    }

    /** Told when a verify step of this handler has ended. */
    public interface VerifyResultCallback {
        /**
         * Invoked only through runCallback, which skips a null callback.
         */
        void onComplete();
    }
}
