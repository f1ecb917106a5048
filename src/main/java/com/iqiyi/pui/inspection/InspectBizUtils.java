/*
 * Runs the server steps for binding a phone number and for setting or changing the main device,
 * and turns each result into a toast, a dialog, a page jump or a caller callback. bindPhoneNumber
 * and setMainDevice both show an optional loading bar and send the request; on success they report
 * the result and navigate. On error code P00223 they may first call PassportApi.initVerifyCenter
 * and store a verify token in RegisterManager, then go through jumpOrCallback either to the
 * supplied callback or to SMS verification page 6008. State is shared through the LoginSession
 * singleton (bind phone info, check-env result, phone-bound flag) and the RegisterManager
 * singleton (ky4, pass token, verify data).
 */
package com.iqiyi.pui.inspection;

import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.BindPhoneInfo;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.pui.PassportUIExtra;

/**
 * 信息检测结果处理相关业务逻辑
 */
public class InspectBizUtils {

    /**
     * 跳转到更换绑定手机页面
     */
    private static void openChangeBindPhonePage(AccountBaseActivity activity, String phoneNumber, String areaCode) {
        // The bundle stays empty when the session holds no bind info, because the phone number and
        // area code are only added together with that info.
        Bundle bundle = new Bundle();
        BindPhoneInfo bindPhoneInfo = LoginSession.getInstance().getBindPhoneInfo();

        if (bindPhoneInfo != null) {
            bundle.putString("snatch_token", bindPhoneInfo.getSnatchToken());
            bundle.putString("uid", bindPhoneInfo.getUid());
            bundle.putString("icon",
                    bindPhoneInfo.getIcon());
            bundle.putString("nickname",
                    bindPhoneInfo.getNickname());
            bundle.putBoolean("is_vip",
                    bindPhoneInfo.isVip());
            bundle.putString("phone_number", phoneNumber);
            bundle.putString("area_code", areaCode);
        }

        ((PhoneAccountActivity) activity).openUIPage(UiId.CHANGE_BIND_PHONE_PAGE.ordinal(), bundle);
    }

    /**
     * 重置手机号绑定相关流程信息
     */
    static void resetBindInfo() {
        // Afterwards hasBindPhoneInfo returns false until bind info is set in the session again.
        clearBindPhoneInfo();
    }

    /**
     * 绑定手机进行信息检测
     */
    public static void bindPhoneNumber(final AccountBaseActivity activity,
                                       final String accountToken,
                                       final String phoneNumber, final String areaCode,
                                       final int pageAction,
                                       boolean showLoading, final String rseat) {
        // A null callback means a passed inspection jumps to the SMS verification page.
        bindPhoneNumber(activity, accountToken, phoneNumber, areaCode, pageAction, showLoading, rseat, null);
    }

    /**
     * 绑定手机流程，包含信息检测
     *
     * @param inspectCallback 检测通过结果回调，非空时回调该接口，否则跳转到短信验证码验证页面
     */
    public static void bindPhoneNumber(final AccountBaseActivity activity,
                                       final String accountToken,
                                       final String phoneNumber, final String areaCode,
                                       final int pageAction,
                                       boolean showLoading, final String rseat,
                                       final PsdkSecurityCommonHanlder.VerifyResultCallback inspectCallback) {

        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        // A null or empty ky4 is sent as an empty string.
        String ky4 = RegisterManager.getInstance().getKy4();
        if (StringUtils2.isEmpty(ky4)) {
            ky4 = "";
        }

        String passToken = RegisterManager.getInstance().getPassToken();

        // Only the request gets the mapped value; the branches below compare the caller's original
        // pageAction (2 and 7).
        int mPageAction = ResultCodeMapper.mapResultCode(pageAction);

        RegisterManager.getInstance().bindPhone(ky4, accountToken, phoneNumber, areaCode, passToken, mPageAction, new LoginCallback() {
            @Override
            public void onSuccess() {
                // pageAction 2 selects the bind-success toast and any other value the change-phone
                // toast; onBindPhoneSuccess closes the loading bar.
                completeBindPhone(activity, areaCode, phoneNumber, pageAction == 2);
            }

            @Override
            public void onFailed(String code, String msg) {
                // Every failure branch closes the loading bar and the keyboard before showing
                // anything else.
                activity.dismissLoadingBar();
                PassportPingbackUtils.sendPsprtStat(rseat, code);

                PBUIHelper.hideSoftkeyboard(activity);

                if ("P00223".equals(code)) {
                    // With no check-env result or an empty token, the verify center step is
                    // skipped and the flow goes straight to the callback or SMS page; otherwise
                    // the verify center is initialized first.
                    if (LoginSession.getInstance().getCheckEnvResult() == null
                            || StringUtils2.isEmpty(LoginSession.getInstance().getCheckEnvResult().getToken())) {
                        jumpOrCallback(activity,
                                phoneNumber,
                                areaCode,
                                PBUtil.getEmail(),
                                pageAction,
                                inspectCallback);
                    } else {
                        initVerifyCenterAndRetry(activity, phoneNumber, areaCode, pageAction, inspectCallback);
                    }
                } else if ("P00404".equals(code) && pageAction == 7) {
                    if (hasBindPhoneInfo(activity)) {
                        openChangeBindPhonePage(activity, phoneNumber, areaCode);
                    } else {
                        ConfirmDialog.showOkDialog(activity,
                                msg, code, rseat, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Closing the dialog finishes the activity only when it is
                                        // a PhoneUpSmsDirectActivity; other hosts stay on their
                                        // page.
                                        if (activity instanceof PhoneUpSmsDirectActivity) {
                                            activity.finish();
                                        }
                                    }
                                });
                    }

                    // This runs after openChangeBindPhonePage has copied the bind info into its
                    // bundle, so clearing the session here leaves the page's arguments intact.
                    resetBindInfo();
                } else {
                    ConfirmDialog.showOkDialog(activity,
                            msg, code, rseat, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (activity instanceof PhoneUpSmsDirectActivity) {
                                        activity.finish();
                                    }
                                }
                            });
                    resetBindInfo();
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();

                PBUIHelper.hideSoftkeyboard(activity);

                // Network errors leave the session's bind info in place, unlike the failure
                // branches, and show a toast instead of a dialog.
                PingbackSender.sendPassportPingback("psprt_timeout", rseat);
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    private static boolean hasBindPhoneInfo(AccountBaseActivity activity) {
        BindPhoneInfo bindPhoneInfo = LoginSession.getInstance().getBindPhoneInfo();
        // True only when the session bind info has a non-empty snatch token and a non-empty uid,
        // and the activity is a PhoneAccountActivity, which openChangeBindPhonePage casts to.
        return bindPhoneInfo != null && !StringUtils2.isEmpty(bindPhoneInfo.snatchToken) && !StringUtils2.isEmpty(bindPhoneInfo.uid) && activity instanceof PhoneAccountActivity;
    }

    private static void clearBindPhoneInfo() {
        LoginSession.getInstance().setBindPhoneInfo(null);
    }

    private static void onBindPhoneSuccess(AccountBaseActivity activity,
                                           boolean bind_flag) {
        activity.dismissLoadingBar();
        ToastHelper.showToastRes(activity,
                bind_flag ? R.string.psdk_phone_my_account_bind_success : R.string.psdk_account_changephone_setsuccuss);

        // The phone-bound flag is consumed: if it is set, it is reset to false and the activity
        // finishes; otherwise the flow jumps to page 6007.
        if (LoginSession.getInstance().isPhoneBound()) {
            LoginSession.getInstance().setPhoneBound(false);
            activity.finish();
        } else {
            activity.jumpToPageId(6007, true, true, null);
        }
    }

    /**
     * 完成手机绑定UI流程
     */
    @SuppressWarnings("WeakerAccess")
    public static void completeBindPhone(final AccountBaseActivity activity,
                                         String areaCode,
                                         String phoneNumber,
                                         final boolean bind_flag) {

        PBUIHelper.hideSoftkeyboard(activity);

        // Without both a phone number and an area code, the saved user info is not changed here; a
        // login with the stored cookie is made instead, and every outcome of that login runs the
        // same success handling.
        if (StringUtils2.isEmpty(phoneNumber) || StringUtils2.isEmpty(areaCode)) {
            PassportSdkFacade.login(PBUtil.getCookieQencry(), new LoginCallback() {

                @Override
                public void onFailed(String code, String msg) {
                    onBindPhoneSuccess(activity, bind_flag);
                }

                @Override
                public void onNetworkError() {
                    onBindPhoneSuccess(activity, bind_flag);
                }

                @Override
                public void onSuccess() {
                    onBindPhoneSuccess(activity, bind_flag);
                }
            });

        } else {
            saveUserPhone(areaCode, phoneNumber);
            // With both values known, they are written into the saved login response before the
            // success handling runs.
            onBindPhoneSuccess(activity, bind_flag);
        }
    }

    private static void saveUserPhone(String areaCode, String phoneNumber) {
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        userInfo.getLoginResponse().area_code = areaCode;
        // The number is stored in the form returned by getFormatNumberNew, not as the user typed
        // it.
        userInfo.getLoginResponse().phone = PBUIHelper.getFormatNumberNew(phoneNumber);
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    /**
     * Used by the bind flow. Unlike the inline copy in setMainDevice, a failed initialization here
     * still continues to the callback or SMS page instead of showing an error dialog.
     */
    private static void initVerifyCenterAndRetry(final AccountBaseActivity activity,
                                                 final String phoneNumber,
                                                 final String areaCode,
                                                 final int pageAction,
                                                 final PsdkSecurityCommonHanlder.VerifyResultCallback inspectCallback) {
        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object o) {
                jumpOrCallback(activity, phoneNumber, areaCode, PBUtil.getEmail(), pageAction,
                        inspectCallback);
            }

            @Override
            public void onSuccess(VerifyCenterInitResult verifyCenterInitResult) {
                if ("A00000".equals(verifyCenterInitResult.getCode())) {
                    activity.dismissLoadingBar();
                    RegisterManager.getInstance().setVerifyCenterInitResult(verifyCenterInitResult);

                    CheckEnvResult checkEnvResult = LoginSession
                            .getInstance().getCheckEnvResult();

                    // Level 2 with auth type 3 takes the primary token; every other case,
                    // including a null check-env result, takes the second token.
                    if (checkEnvResult != null && checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                        RegisterManager.getInstance().setVerifyToken(verifyCenterInitResult.getToken());
                    } else {
                        RegisterManager.getInstance().setVerifyToken(verifyCenterInitResult.getSecondToken());
                    }

                    // Clears any verify extra left in RegisterManager from an earlier
                    // verification.
                    RegisterManager.getInstance().setVerifyExtra(null);

                    jumpOrCallback(activity, phoneNumber, areaCode,
                            PBUtil.getEmail(), pageAction, inspectCallback);
                } else {
                    // Any code other than A00000 skips storing the verify data but still continues
                    // the flow.
                    jumpOrCallback(activity, phoneNumber, areaCode,
                            PBUtil.getEmail(), pageAction, inspectCallback);
                }
            }
        });
    }

    /**
     * 检测成功后跳转下一页面或者回调
     */
    private static void jumpOrCallback(final AccountBaseActivity activity,
                                       String phoneNumber,
                                       String areaCode,
                                       String email,
                                       int pageAction,
                                       PsdkSecurityCommonHanlder.VerifyResultCallback inspectCallback) {
        // A non-null callback replaces navigation entirely, so no page is opened.
        if (inspectCallback != null) {
            inspectCallback.onComplete();
        } else {
            jumpToSmsVerify(activity, phoneNumber, areaCode, email, pageAction);
        }
    }

    /**
     * 跳转到短信验证码验证页面
     *
     * @param activity    AccountBaseActivity
     * @param phoneNumber 待验证的手机号
     * @param areaCode    手机号区号
     * @param email       邮箱
     * @param pageAction  验证码发送类型，为了对接验证码验证页面
     */
    private static void jumpToSmsVerify(AccountBaseActivity activity, String phoneNumber, String areaCode,
                                        String email, int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        // The raw pageAction is passed alongside the mapped UI_ACTION below, so the verification
        // page receives both.
        bundle.putInt("page_action_vcode", pageAction);
        // 将pageAction转换为验证码页面的UI_ACTION
        int mAction = 0;
        // pageAction 11 becomes 200, 8 becomes 201, 2 becomes 203 and 7 becomes 204; any other
        // value leaves UI_ACTION at 0.
        switch (pageAction) {
            case 11:
                mAction = 200;
                break;
            case 7:
                mAction = 204;
                break;
            case 2:
                mAction = 203;
                break;
            case 8:
                mAction = 201;
                break;
        }
        bundle.putInt("UI_ACTION", mAction);
        activity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * 按照设置/变更主设备流程进行信息检测
     */
    public static void setMainDevice(final AccountBaseActivity activity,
                                     final String phoneToken,
                                     final int pageAction,
                                     final String phoneNumber,
                                     final String areaCode,
                                     final String email,
                                     boolean showLoading, final String rseat) {
        // A null callback means a passed inspection jumps to the SMS verification page.
        setMainDevice(activity, phoneToken, pageAction, phoneNumber, areaCode, email, showLoading, rseat,
                null);
    }

    /**
     * 按照设置/变更主设备流程进行信息检测
     *
     * @param callback 检测通过结果回调，若有，则不进行页面跳转
     */
    public static void setMainDevice(final AccountBaseActivity activity,
                                     final String phoneToken,
                                     final int pageAction,
                                     final String phoneNumber,
                                     final String areaCode,
                                     final String email,
                                     boolean showLoading, final String rseat, final PsdkSecurityCommonHanlder.VerifyResultCallback callback) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        PassportUIExtra.get().setOrChangeMainDevice(phoneToken, new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // A main-device change flag of "1" picks the change-success toast; any other
                // value, including null, picks the set-success toast.
                if ("1".equals(RegisterManager.getInstance().getMainDeviceChangeFlag())) {
                    ToastHelper.showToast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    ToastHelper.showToast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                PassportUIExtra.get().jumpToMainDevicePageFromBizUtil(activity, phoneNumber, areaCode);
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportPingbackUtils.sendPsprtStat(rseat, code);
                // P00223异常处理
                if ("P00223".equals(code)) {
                    if (LoginSession.getInstance().getCheckEnvResult() == null
                            || StringUtils2.isEmpty(LoginSession.getInstance().getCheckEnvResult().getToken())) {
                        activity.dismissLoadingBar();
                        jumpOrCallback(activity, phoneNumber, areaCode, email, pageAction, callback);
                    } else {
                        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
                            @Override
                            public void onFailed(Object o) {
                                // Here a failed initialization shows the original error msg and
                                // code in a dialog instead of continuing the flow.
                                activity.dismissLoadingBar();
                                ConfirmDialog.showOkDialog(activity,
                                        msg, code, rseat, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (activity instanceof PhoneUpSmsDirectActivity) {
                                                    activity.finish();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onSuccess(VerifyCenterInitResult verifyCenterInitResult) {
                                if ("A00000".equals(verifyCenterInitResult.getCode())) {
                                    activity.dismissLoadingBar();
                                    RegisterManager.getInstance().setVerifyCenterInitResult(verifyCenterInitResult);

                                    CheckEnvResult checkEnvResult = LoginSession
                                            .getInstance().getCheckEnvResult();

                                    if (checkEnvResult != null && checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                                        RegisterManager.getInstance().setVerifyToken(verifyCenterInitResult.getToken());
                                    } else {
                                        RegisterManager.getInstance().setVerifyToken(verifyCenterInitResult.getSecondToken());
                                    }

                                    RegisterManager.getInstance().setVerifyExtra(null);

                                    jumpOrCallback(activity, phoneNumber, areaCode, email, pageAction, callback);
                                } else {
                                    activity.dismissLoadingBar();
                                    // Any code other than A00000 skips storing the verify data but
                                    // still continues to the callback or SMS page.
                                    jumpOrCallback(activity, phoneNumber, areaCode, email, pageAction, callback);

                                }
                            }
                        });
                    }
                }
                else {
                    // Any code other than P00223 ends in a dialog showing the server msg; unlike
                    // the bind flow, no session bind info is cleared.
                    activity.dismissLoadingBar();
                    ConfirmDialog.showOkDialog(activity,
                            msg, code, rseat, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (activity instanceof PhoneUpSmsDirectActivity) {
                                        activity.finish();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PingbackSender.sendPassportPingback("psprt_timeout", rseat);
                // Network errors only send a psprt_timeout pingback and show a toast; there is no
                // dialog and no navigation.
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

}
