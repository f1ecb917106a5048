/*
 * Routes the half-screen sign-in activity to the right page and handles what comes back from the
 * verification and slide pages, through a single shared instance. handleLoginAction is the main
 * entry point: it reads intent flags, resets LoginSession state, registers a SIM-state receiver
 * and then dispatches on an action code. Its default case falls into a guide that weighs the
 * Weixin check, recent accounts, the no-verify flag and the logout type. Paths that reach
 * loginOrFinish may prefetch the phone number before choosing between the mobile one-tap page and
 * a page based on the last login way. The three receiver fields are shared between
 * registerSimStateReceiver and release, so release has to come from the activity that registered
 * the receiver.
 */
package com.iqiyi.pbui;

import passport.extra.ui.ExtraUiHolder;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.SwitchLoginUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.PageHost;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.pbui.metro.LiteMotroSmsVerifyUI;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.base.PPage;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.lite.LiteNoValidateLoginUI;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginUI;
import com.iqiyi.pui.lite.LiteReSnsLoginUI;
import com.iqiyi.pui.lite.LiteThirdLoginContractView;
import com.iqiyi.pui.lite.LiteUpSmsVerifyUI;
import com.iqiyi.pui.lite.multiaccount.MultiAccountLoginHandler;
import com.iqiyi.pui.login.LoginChecker;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountSmsVerifyDialog;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;
import com.iqiyi.pui.verify.LiteVerifyPhonePresenter;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.video.module.icommunication.Callback;

public class PassportLoginUI {
    /**
     * The app's half of the sign-in UI (the interflow and logout layouts, the other-way sign-in
     * pages), installed by Passport.init in the main process.
     */
    public static IPassportLoginUI sImpl;

    /**
     * The receiver currently registered, or null when none is held; registerSimStateReceiver
     * replaces it and resetSimReceiver drops it.
     */
    private BroadcastReceiver simStateReceiver;
    /**
     * Set to true only after registerReceiver returns without throwing, so a failed registration
     * is never unregistered later.
     */
    private boolean simReceiverRegistered;
    /**
     * The context the receiver was registered with; release compares the activity against it by
     * identity before unregistering or resetting.
     */
    private Context simReceiverContext;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final PassportLoginUI INSTANCE = new PassportLoginUI();
    }

    public static PassportLoginUI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Chooses the first page. If LoginChecker.isWeixinAvailable is false, it shows the no-verify
     * page when available and otherwise goes to loginOrFinish. If it is true, the next check is
     * hasUsableAccount, then Weixin-allowed plus a guiding logout type, then the no-verify page,
     * then Weixin alone. Every fallback calls loginOrFinish with no phone check, the loading bar
     * on and SMS-first off.
     */
    private void showLoginGuide(LiteAccountActivity accountActivity, boolean shouldCheckPhoneNum) {
        boolean isWXInstall = LoginChecker.isWeixinAvailable(accountActivity, true);
        PassportLog.logPassport("loginGuide", "isWeiXinInstall : " + isWXInstall);
        if (!isWXInstall) {
            if (isNoVerifyLoginAvailable()) {
                PassportLog.logPassport("loginGuide", "guide no install weixin no verify login");
                LiteNoValidateLoginUI.show(accountActivity);
            } else {
                loginOrFinish(accountActivity, shouldCheckPhoneNum, true, false);
            }
            return;
        }

        boolean hasUsableAccount = hasUsableAccount();
        if (hasUsableAccount) {
            // The Weixin guide is shown either on a non-transparent UI, or on a transparent UI
            // when showKaiPingWeiXinFirst is on; otherwise the phone login flow runs.
            if (PBUIHelper.showNewUserGuideWx()
                    && (!accountActivity.isTransUi() || (accountActivity.isTransUi() && PBUIHelper.showKaiPingWeiXinFirst()))) {
                PassportLog.logPassport("loginGuide", "guide new user");
                showThirdLoginPage(accountActivity);
            } else {
                loginOrFinish(accountActivity, shouldCheckPhoneNum, true, false);
            }
        } else if (isWxLoginAllowed(accountActivity) && isLogoutTypeNeedGuide()) {
            PassportLog.logPassport("loginGuide", "guide wx before no verify login");
            showThirdLoginPage(accountActivity);
        } else {
            if (isNoVerifyLoginAvailable()) {
                PassportLog.logPassport("loginGuide", "guide new no no verify login");
                LiteNoValidateLoginUI.show(accountActivity);
            } else if (isWxLoginAllowed(accountActivity)) {
                PassportLog.logPassport("loginGuide", "guide wx after no verify login");
                showThirdLoginPage(accountActivity);
            } else {
                loginOrFinish(accountActivity, shouldCheckPhoneNum, true, false);
            }
        }
    }

    /**
     * Returns true only when no last login way is recorded and the recent-users list is empty. For
     * example, a last way of "LoginBySMSUI" returns false before the list is even read.
     */
    private boolean hasUsableAccount() {
        String userId = LoginWayUtil.getLastLoginWay();
        boolean hasLoginAccount = StringUtils2.isEmpty(userId);
        if (!hasLoginAccount) {
            return false;
        }
        List<PsdkLoginInfoBean> loginList = SwitchLoginUtils.getRecentUsers();
        boolean isEmptyMultiAccount = StringUtils2.isEmptyList(loginList);
        return isEmptyMultiAccount;
    }

    private void resetSimReceiver() {
        simReceiverRegistered = false;
        simStateReceiver = null;
        simReceiverContext = null;
    }

    /**
     * The "no_verify_login" preference defaults to "1", so a missing key counts as enabled. Only
     * the first recent user is checked, and it must have a non-empty user token; an empty list
     * gives false.
     */
    private boolean isNoVerifyLoginAvailable() {
        boolean isNoVerifyLogin = "1".equals(SharedPrefs.getString("no_verify_login", "1", "com.iqiyi.passportsdk.SharedPreferences"));
        if (!isNoVerifyLogin) {
            return false;
        }
        List<PsdkLoginInfoBean> loginInfoBeans = SwitchLoginUtils.getRecentUsers();
        boolean allow = false;
        if (loginInfoBeans.size() > 0) {
            PsdkLoginInfoBean beanInfo = loginInfoBeans.get(0);
            if (beanInfo != null && !StringUtils2.isEmpty(beanInfo.getUserToken())) {
                allow = true;
            }
        }
        return allow;
    }

    private void showThirdLoginPage(LiteAccountActivity accountActivity) {
        LiteReSnsLoginUI.show(accountActivity);
    }

    /**
     * On a transparent UI without showKaiPingWeiXinFirst, only a last login whose type code is 29
     * allows Weixin. Otherwise, showLoginWxAll allows it outright, and showOnlyWxReLogin allows it
     * only for that same type code.
     */
    private boolean isWxLoginAllowed(LiteAccountActivity accountActivity) {
        if (accountActivity.isTransUi() && !PBUIHelper.showKaiPingWeiXinFirst()) {
            return StringUtils2.getLoginTypeCode(LoginWayUtil.getLastLoginWay()) == 29;
        }
        return PBUIHelper.showLoginWxAll() || (PBUIHelper.showOnlyWxReLogin() && StringUtils2.getLoginTypeCode(LoginWayUtil.getLastLoginWay()) == 29);
    }

    /**
     * Called at the start of every handleLoginAction, so a second call first unregisters the
     * earlier receiver from its own context. Without this, that receiver would stay registered
     * after its fields were overwritten.
     */
    private void registerSimStateReceiver(LiteAccountActivity activity) {
        if (activity == null) {
            return;
        }
        // The tracking fields are cleared before the permission check. Without READ_PHONE_STATE,
        // release() then finds nothing to unregister. The previously held receiver is unregistered
        // from the context it was registered with before it is dropped.
        if (simReceiverRegistered && simStateReceiver != null && simReceiverContext != null) {
            try {
                simReceiverContext.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
        resetSimReceiver();
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A new receiver is built on every registration, so its 10-second quiet window starts
        // again from this moment.
        simStateReceiver = new SimStateReceiver();
        try {
            activity.registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
            // The tracking fields are set only after registration succeeds, which is what release
            // relies on to decide whether to unregister.
            simReceiverRegistered = true;
            simReceiverContext = activity;
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
            resetSimReceiver();
        }

    }

    /**
     * Reacts to SIM state broadcasts by clearing the phone-number prefetch held by
     * MobileLoginHelper, so a later canUsePrefetch check cannot reuse it.
     */
    private static class SimStateReceiver extends BroadcastReceiver {

        private long registeredAt = 0L; // 注册时间

        public SimStateReceiver() {
            registeredAt = System.currentTimeMillis();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Broadcasts that arrive within 10,000 ms of construction are ignored unless
            // "open_mobile_sim_init_receive" is true. For example, with the default false, one
            // arriving at 4,000 ms is dropped and one at 12,000 ms clears the prefetch.
            if (System.currentTimeMillis() - registeredAt < 10_000L
                    && !SharedPrefs.getBoolean("open_mobile_sim_init_receive", false, "com.iqiyi.passportsdk.SharedPreferences")) {
                return;
            }
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                Logger.log("PassportLoginUI", "SimStateReceiver receiver");
                MobileLoginHelper.clearPrefetch();
            }
        }
    }

    /**
     * Finger sign-in marks the login as remembered first. If the device and account match finger
     * login, it is requested; otherwise the phone flow runs with no phone check, the loading bar
     * on and SMS-first off.
     */
    private void startFingerLogin(LiteAccountActivity accountActivity) {
        LoginSession.getInstance().setRememberLogin(true);
        if (FingerLoginHelper.matchFingerLogin()) {
            FingerLoginHelper.requestFingerLogin(accountActivity, true);
        } else {
            loginOrFinish(accountActivity, false, true, false);
        }
    }

    /**
     * Marks the session as one-key with the library flag cleared, opens the account activity with
     * code 16 and finishes the half-screen activity. Action 16 in handleLoginAction does the same
     * but sets one-key to false.
     */
    public void jumpToAccountPage(final LiteAccountActivity accountActivity, Bundle preToken) {
        LoginSession.getInstance().setOneKeyLogin(true);
        LoginSession.getInstance().setLibraryFlag(false);
        PBUIHelper.toAccountActivity(accountActivity, 16);
        accountActivity.finish();
    }

    /**
     * The last login way "login_last_by_finger" or "LoginBySMSUI" shows the re-SMS page.
     * Otherwise, unless noThird is set, a known login type shows the third-party re-login page,
     * and an email or password way shows the password page. Everything else ends on the re-SMS
     * page when finger login is usable, or on the SMS login page.
     */
    private void showLoginByLastType(LiteAccountActivity accountActivity, boolean noThird) {
        String type = LoginWayUtil.getLastLoginWay();
        if ("login_last_by_finger".equals(type) || "LoginBySMSUI".equals(type)) {
            LiteReSmsLoginUI.show(accountActivity);
        } else {
            // noThird comes from isSmsFirst, so an SMS-first flow skips the third-party and
            // password pages and lands on an SMS page.
            if (!noThird) {
                if (WordInputUtils.isKnownLoginType()) {
                    LiteReSnsLoginUI.show(accountActivity);
                    return;
                }
            }
            if (!noThird) {
                if ("login_last_by_email".equals(type) || "login_last_by_pwd".equals(
                        type)) {
                    LitePhonePwdLoginUI.showWithType(accountActivity);
                    return;
                }
            }
            if (FingerLoginHelper2.isFingerLoginUsable()) {
                LiteReSmsLoginUI.show(accountActivity);
            } else {
                LiteSmsLoginUI.show(accountActivity);
            }
        }
    }

    /**
     * Opens the account activity with code 9 and then finishes the half-screen activity, so the
     * user does not come back to it.
     */
    public void openAccountPage(final LiteAccountActivity accountActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        PBUIHelper.toAccountActivity(accountActivity, 9);
        accountActivity.finish();
    }

    /**
     * Shows the finger setup guide dialog; used after SMS verification whether it succeeded or
     * failed.
     */
    private void startFingerVerify(final PBActivity activity) {
        FingerLoginHelper.showFingerGuideDialog(activity);
    }

    /**
     * Logout types 4, 5, 10 and 11 call for the Weixin guide in showLoginGuide; the value is
     * logged for diagnosis.
     */
    private boolean isLogoutTypeNeedGuide() {
        int logoutType = LoginManager2.getInstance().getLogoutType();
        PassportLog.logPassport("loginGuide", "logoutType : " + logoutType);
        return (logoutType == 5 || logoutType
                == 10 || logoutType == 11 || logoutType == 4);
    }

    /**
     * Reads the last logged-out uid, then that uid's preference file for the saved phone number
     * and area code. The re-SMS page is shown only when the area code is non-empty, the last way
     * is "LoginBySMSUI" and the decrypted phone is non-empty; any missing piece shows the plain
     * SMS login page.
     */
    public void showSmsLoginByPhone(final LiteAccountActivity accountActivity) {
        String lastUid = SharedPrefs.getString(
                "LOGOUT_UID_LAST_SAVE"
                , "", "com.iqiyi.passportsdk.SharedPreferences");
        String userPhone = SharedPrefs.getString("SUCCESS_LOGIN_USER_PHONE", "",
                PassportSpHelper.getSpNameByUid(lastUid));
        if (!StringUtils2.isEmpty(userPhone)) {
            // The stored phone number is encrypted, so it is decrypted only when something was
            // saved; an empty value stays empty and selects the plain SMS page.
            userPhone = EncryptUtils.decrypt(userPhone);
        }
        String lastLoginType = LoginWayUtil.getLastLoginWay();
        String lastPhoneAreaCode =
                SharedPrefs.getString("SUCCESS_LOGIN_USER_AREA", "",
                        PassportSpHelper.getSpNameByUid(lastUid));
        if (StringUtils2.isEmpty(lastPhoneAreaCode) || !"LoginBySMSUI".equals(lastLoginType) || StringUtils2.isEmpty(userPhone) || StringUtils2.isEmptyOrNull(userPhone)) {
            LiteSmsLoginUI.show(accountActivity);
        } else {
            LiteReSmsLoginUI.show(accountActivity);
        }
    }

    /**
     * When a user is already signed in, the activity finishes and no page is shown; otherwise the
     * phone check decides the page.
     */
    private void loginOrFinish(final LiteAccountActivity accountActivity, final boolean shouldCheckPhone
            , final boolean isNeedLoadingBar, boolean isSmsFirst) {
        if (PassportSdkFacade.isLogin()) {
            //已登录直接关闭activity
            accountActivity.finish();
            Logger.log("PassportLoginUI", "current is login ,so return");
            return;
        }
        checkPhoneAndLogin(accountActivity, shouldCheckPhone, isNeedLoadingBar, isSmsFirst);
    }

    /**
     * There are three outcomes. Mobile login disabled goes straight to the failure path. A usable
     * cached prefetch counts as success without showing the loading view. Otherwise the loading
     * view is optionally shown and the number is prefetched with a timeout argument of 3600, and
     * both callbacks end in handleLoginResult.
     */
    private void checkPhoneAndLogin(final LiteAccountActivity accountActivity,
                                    final boolean shouldCheckPhone, boolean isNeedLoadingBar,
                                    boolean isSmsFirst) {
        if (!MobileLoginHelper.isMobileLoginEnabled(accountActivity)) {
            handleLoginResult(false, accountActivity, shouldCheckPhone, isSmsFirst);
        } else {
            if (MobileLoginHelper.canUsePrefetch()) {
                handleLoginResult(true, accountActivity, shouldCheckPhone, isSmsFirst);
                return;
            }
            if (isNeedLoadingBar) {
                accountActivity.showLoadingView();
            }
            // Start time used only to log how long the prefetch took in each callback.
            final long startTime = System.currentTimeMillis();
            MobileLoginHelper.prefetchPhoneNumberWithTimeout(accountActivity, 3600L
                    , new Callback<String>() {
                        @Override
                        public void onFail(Object data) {
                            Logger.logFormat("PassportLoginUI", "prefetch phone " +
                                    "fail time is %d", System.currentTimeMillis() - startTime);
                            handleLoginResult(false, accountActivity, shouldCheckPhone, isSmsFirst);
                            // The failure pingback is sent after the fallback page has already
                            // been chosen.
                            PingbackSender.sendHuPingback("quick_getphoneex");
                        }

                        @Override
                        public void onSuccess(String result) {
                            Logger.logFormat("PassportLoginUI", "prefetch phone " +
                                    "success time is %d", System.currentTimeMillis() - startTime);
                            handleLoginResult(true, accountActivity, shouldCheckPhone, isSmsFirst);
                        }
                    }, true, true);
        }
    }

    /**
     * The loading view is always dismissed first, because checkPhoneAndLogin may have shown it. A
     * failed prefetch goes to showLoginByLastType with the SMS-first flag as noThird.
     */
    private void handleLoginResult(boolean isSuccess, final LiteAccountActivity accountActivity,
                                   final boolean shouldCheckPhone, boolean isSmsFirst) {
        accountActivity.dismissLoadingView();
        if (isSuccess) {
            UserInfo userInfo = PassportSdkFacade.getCurrentUser();
            String suc_phone = userInfo.getUserPhoneNum();
            // Without a phone check, or when the current user has no phone number, the mobile
            // login page is shown directly with no comparison.
            if (!shouldCheckPhone || StringUtils2.isEmptyOrNull(suc_phone)) {
                LiteMobileLoginUI.show(accountActivity);
            } else {
                // Builds the current user's number in display format from the area code and phone,
                // to compare with the session's login secret.
                String format = PBUIHelper.getFormatNumber(userInfo.getAreaCode(), suc_phone);
                String traceKey = LoginSession.getInstance().getLoginSecret();
                // The mobile login page is used only when the formatted number equals the
                // prefetched number as kept for display, or when the phone contains "@". Any other
                // mismatch sends a fail pingback and falls back to the last-login-type page.
                if (!format.equals(traceKey) && !suc_phone.contains("@")) {
                    PingbackSender.sendMobileLoginFailPingback(LoginSession.getInstance().getVerifyStep(), 2, 7, "");
                    showLoginByLastType(accountActivity, isSmsFirst);
                } else {
                    LiteMobileLoginUI.show(accountActivity);
                }
            }
        } else {
            showLoginByLastType(accountActivity, isSmsFirst);
        }
    }

    /**
     * Builds the view-side config that createThirdLoginPresenter then wraps in a
     * ThirdLoginPresenter.
     */
    public ThirdPartyConfig createThirdLoginView(LiteAccountActivity accountActivity) {
        return new LiteThirdLoginContractView(accountActivity);
    }

    public ThirdPartyListener createThirdLoginPresenter(ThirdPartyConfig config) {
        return new ThirdLoginPresenter(config);
    }

    /**
     * Pairs the half-screen activity and the phone verify page in a presenter for that page.
     */
    public PageHost createVerifyPresenter(final LiteAccountActivity accountActivity,
                                          final LiteVerifyPhoneUI activity) {
        return new LiteVerifyPhonePresenter(accountActivity, activity);
    }

    /**
     * Only request code 9 starts phone verification; every other code is ignored.
     */
    public void onPhoneVerifyResult(final LiteAccountActivity accountActivity, int requestCode,
                                    final String countryCode,
                                    final String phoneNumber) {
        if (requestCode == 9) {
            verifyPhoneNumber(accountActivity, countryCode, phoneNumber);
        }
    }

    /**
     * Hands the token to the SMS-token check; the callback gets its result.
     */
    public void setRegisterCallback(String token, LoginCallback callback) {
        PassportApi.checkSmsToken(token, callback);
    }

    /**
     * A successful phone check opens the verify page. On failure the loading bar is dismissed, and
     * a non-empty error code shows the sign-in-failed dialog with the server message, while an
     * empty code shows the network-failure toast.
     */
    private void verifyPhoneNumber(final LiteAccountActivity accountActivity, final String countryCode, final String phoneNumber) {

        final PhoneVerifyHandler phoneVerifyHandler = new PhoneVerifyHandler();
        phoneVerifyHandler.checkPhone(countryCode, phoneNumber, new VerifyCallback() {
            @Override
            public void onSuccess(String result) {
                phoneVerifyHandler.openVerifyPage(accountActivity, countryCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                accountActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {
                    AuthDialogs
                            .showSignInFailedLogged(accountActivity, msg, null);
                } else {
                    ToastHelper.showToastRes(accountActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });

    }

    /**
     * On success, the self-info page is entered only when no login success listener is set, the
     * extra UI wants info editing and the login did not come from H5; in every other case a
     * success toast and the finger guide follow. Failure shows only the finger guide. The method
     * always returns true.
     */
    public boolean onSmsVerifyResult(boolean isSuccess, LiteAccountActivity activity, LiteSmsVerifyUI smsVerifyUI) {
        if (isSuccess) {
            if (LoginManager2.getInstance().getLoginSuccessListener() == null && ExtraUiHolder.extraUi.needGuideEditInfo() && !LoginManager2.getInstance().isFromH5()) {
                ExtraUiHolder.extraUi.enterSelfInfo(activity);
            } else {
                ToastHelper.showToast(activity,
                        activity.getString(R.string.psdk_phone_my_account_reg_success));
                startFingerVerify(activity);
            }
        } else {
            startFingerVerify(activity);
        }
        return true;
    }

    public void handleVerifyAction(LiteAccountActivity activity, int requestCode, LiteSmsVerifyUI liteSmsVerifyUI) {
        // Unlisted request codes verify the code for the page's own step (submitVerifyCode).
        switch (requestCode) {
            // Code 1 sends the SMS code again instead of submitting one.
            case 1:
                liteSmsVerifyUI.sendVerifyCode();
                break;

            case 13:
                // Code 13 is the SMS step of setting the finger up: in the finger login flow the
                // finger signs in next, otherwise the setting up goes on.
                if (LoginSession.getInstance().isFingerLoginFlow()) {
                    FingerLoginHelper.showRequestFingerLoginDialog(activity, liteSmsVerifyUI.phoneNumber);
                } else {
                    FingerLoginHelper.guideSetLoginFinger(activity, "");
                }
                break;
            // Unlike code 13, code 141 always shows the finger login request dialog, whatever the
            // flow.
            case 141:
                FingerLoginHelper.showRequestFingerLoginDialog(activity, liteSmsVerifyUI.phoneNumber);
                break;
            case 14:
                // The SMS step of the finger sign-in: the finger's answer goes with the code.
                FingerLoginHelper.confirmLoginAfterSms(activity, liteSmsVerifyUI.verifyCode);
                break;
            default:
                liteSmsVerifyUI.submitVerifyCode();
        }

    }

    /**
     * A RESULT_OK with data is handled by request code after the token is stored. Any other
     * result, or missing data, is treated as a cancel: the session's login callback gets "cancel",
     * and the activity finishes when it is the finger login activity or the library flag is set.
     */
    public void onActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String authCookie = data.getStringExtra("token");
            PBLoginMgr.getInstance().setPendingCookie(authCookie);
            // The "token" extra is stored as the pending cookie first. the extra pages then
            // gets the first chance to handle the result, and a true return skips the request-code
            // switch entirely.
            if (ExtraUiHolder.extraUi.handleThirdBindPage(activity, requestCode, authCookie)) {
                return;
            }
            switch (requestCode) {
                // When the last login way was mobile, serviceId 1 is added to the data before the
                // merge helper reads it.
                case 7000:
                    if ("login_last_by_mobile".equals(LoginWayUtil.getLastLoginWay())) {
                        data.putExtra("serviceId", 1);
                    }
                    SportMergeHelper.handleMergeResult(activity, resultCode, data);
                    break;
                case 30003:
                    // The slide of the register check: its token helps the confirmation.
                    RegisterManager.getInstance().setInspectHelpToken(authCookie);
                    RegisterLoginHelper.getInstance().confirmRegister((AccountBaseActivity) activity);
                    break;
                // Requests an SMS code with the slide token for the phone from PBUtil, using type
                // 33.
                case 29999:
                    FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PBUtil.getPhone(), authCookie
                            , 33, "rpage");
                    break;
                case 30000:
                    // The slide of the finger's SMS step (FingerLoginHelper: type 32 slides for
                    // 30000): the code is sent again with its token, for the flow at hand.
                    if (LoginSession.getInstance().isFingerLoginFlow()) {
                        FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PBUtil.getPhone(), authCookie
                                , 33, "rpage");
                        break;
                    }
                    FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PBUtil.getPhone(), authCookie
                            , 32, "rpage");
                    break;
                // Same as 29999 except that the phone number comes from the VIP helper instead of
                // PBUtil.
                case 30001:
                    FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PassportVipHelper.getUserPhoneNumber(), authCookie
                            , 33, "rpage");
                    break;
                // Codes 30005 and 30006 both take the same path as 30000 outside the finger flow,
                // with type 32.
                case 30005:
                    FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PBUtil.getPhone(), authCookie
                            , 32, "rpage");
                    break;
                case 30006:
                    FingerLoginHelper.obtainSmsCodeWithSlideToken((AccountBaseActivity) activity, PBUtil.getPhone(), authCookie
                            , 32, "rpage");
                    break;
                // Multi-account verification: the verify type is set to 4, and the phone and area
                // code come from the session's multi-account info. Both fall back to empty strings
                // when no account item is stored.
                case 30007:
                    RegisterManager.getInstance().setVerifyType(4);
                    MultiAccountResponse.AccountItem item = LoginSession.getInstance().getMultiAccountInfo();
                    String phone = item != null ? item.phone : "";
                    String area_code = item != null ? item.areaCode : "";
                    new MultiAccountSmsVerifyDialog().startVerify(30, phone, area_code, activity, authCookie, false);
                    break;
                default:
                    break;
            }
        } else {
            // Cancel path: the pending login callback is told the user cancelled, so it does not
            // wait for a result.
            LoginSession.LoginCallback loginCallback = LoginSession.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onFailed("cancel", "cancel");
            }
            if (activity instanceof PassportFingerLoginActivity || LoginSession.getInstance().isLibraryFlagSet()) {
                activity.finish();
            }
        }
    }

    /**
     * Uses the same extra-UI check that tryAutoLogin uses to decide whether to enter the self-info
     * page.
     */
    public boolean isAutoLoginEnabled() {
        return ExtraUiHolder.extraUi.needGuideEditInfo();
    }

    /**
     * The multi-account view handler wraps the activity; createMultiAccountPresenter takes it as
     * the callback for MultiAccountManager.
     */
    public MultiAccountCallback createMultiAccountView(PBActivity activity) {
        return new MultiAccountLoginHandler(activity);
    }

    public MultiAccountOperations createMultiAccountPresenter(MultiAccountCallback callback) {
        return new MultiAccountManager(callback);
    }

    /**
     * The steps run in a fixed order: finger login is enabled, the SIM receiver is registered,
     * intent flags are read, session state is reset and the request code is stored. Only then is
     * the action, possibly replaced, dispatched to a page.
     */
    public void handleLoginAction(LiteAccountActivity activity, View view, int action) {
        FingerLoginHelper2.setFingerLoginEnabled(true);

        registerSimStateReceiver(activity);

        Intent data = activity.getIntent();

        // Both intent flags default to true when the extra is missing.
        boolean needImproveInfo = StringUtils2.getBooleanExtra(data, "key_improve_selfinfo", true);
        //统一登录，补全信息
        ExtraUiHolder.extraUi.setEditInfoEnabled(needImproveInfo);

        boolean needCheckFinger = StringUtils2.getBooleanExtra(data, "key_check_finger", true);
        PassportLog.logPassport("PassportLoginUI", "user check Support finger result is : " + needCheckFinger);
        // Action 60 opens the plain SMS login page, so the finger match check is skipped for it.
        if (needCheckFinger && action != 60) {
            FingerLoginHelper.checkIfMatchFingerLogin();
        }

        // Actions 34, 63 and 64 open the self-info, nickname and avatar pages. They keep the
        // phone-verified flag and self-info guide listener that an earlier step set; every other
        // action clears both.
        if (action != 34 && action != 63 && action != 64) {
            LoginSession.getInstance().setPhoneVerified(false);
            LoginSession.getInstance().setSelfInfoGuideListener((IOnSelfInfoGuideListener) null);
        }

        PingbackSender.sendPingbackDefault("pssdkhalf");
        // Remember-login starts out false. Actions 27, 28 and 40 set it back to true, and so does
        // 35 through startFingerLogin.
        LoginSession.getInstance().setRememberLogin(false);
        // The request code is stored before the large-font override, so it keeps the caller's
        // action. For example, action 24 in large-font mode shows the elder page while the session
        // still records 24.
        LoginSession.getInstance().setRequestCode(action);

        // Large-font mode while signed out replaces any action with 65, the elder login page.
        if (FontSizeHelper.isLargeFontMode() && !PassportSdkFacade.isLogin()) {
            action = 65;
        }
        switch (action) {
            case 10: {
                activity.jumpToSMSLoginPage();
            }
            break;
            case 16: {
                LoginSession.getInstance().setOneKeyLogin(false);
                LoginSession.getInstance().setLibraryFlag(false);
                PBUIHelper.toAccountActivity(activity, 16);
                activity.finish();
            }
            break;
            case 24: {
                LitePhonePwdLoginUI.show(activity);
            }
            break;
            case 32: {
                ExtraUiHolder.extraUi.enterSelfInfo(activity);
            }
            break;
            case 40: {
                // The trigger view is hidden before third-party authorisation starts; the same is
                // done for actions 27, 28 and 35.
                view.setVisibility(View.INVISIBLE);
                LoginSession.getInstance().setRememberLogin(true);
                ThirdPartyListener thirdPartyListener = activity.getThirdLoginPresenter();
                if (thirdPartyListener != null) {
                    thirdPartyListener.mobileAuthorize(activity);
                }
            }
            break;
            case 70: {
                LiteReSnsLoginUI.show(activity);
            }
            break;
            case 27: {
                view.setVisibility(View.INVISIBLE);
                LoginSession.getInstance().setRememberLogin(true);
                ThirdPartyListener thirdPartyListener = activity.getThirdLoginPresenter();
                if (thirdPartyListener != null) {
                    thirdPartyListener.doWeixinLogin(activity);
                }
            }
            break;
            case 28: {
                view.setVisibility(View.INVISIBLE);
                LoginSession.getInstance().setRememberLogin(true);
                ThirdPartyListener thirdPartyListener = activity.getThirdLoginPresenter();
                if (thirdPartyListener != null) {
                    thirdPartyListener.doQQSdkLogin(activity);
                }
            }
            break;
            case 34: {
                ExtraUiHolder.extraUi.enterSelfInfoOrFinish(activity);
            }
            break;
            case 35: {
                view.setVisibility(View.INVISIBLE);
                // Finger login, enabled at the top of this method, is turned off again before the
                // finger flow starts.
                FingerLoginHelper2.setFingerLoginEnabled(false);
                startFingerLogin(activity);
            }
            break;
            case 59: {
                LiteMotroSmsVerifyUI.show(activity);
            }
            break;
            case 60: {
                LiteSmsLoginUI.show(activity);
            }
            break;
            case 54: {
                ExtraUiHolder.extraUi.showTransparentInfo(activity);
            }
            break;
            case 55: {
                // Passes the caller's "extra_lite_bundle" extra on to the SMS login page.
                LiteSmsLoginUI.show(activity, StringUtils2.getBundleExtra(activity.getIntent(), "extra_lite_bundle"));
            }
            break;
            case 56: {
                showLoginGuide(activity, false);
            }
            break;
            case 63: {
                ExtraUiHolder.extraUi.showNicknameEdit(activity);
            }
            break;
            case 64: {
                ExtraUiHolder.extraUi.showAvatar(activity);
            }
            break;
            case 65: {
                activity.jumpToElderLoginPage(activity, true, null);
            }
            break;
            case 66: {
                LiteUpSmsVerifyUI.show(activity);
            }
            break;

            // Unknown actions fall back to the same guide as action 56, with no phone check.
            default: {
                showLoginGuide(activity, false);
            }
        }

    }

    /**
     * Runs the phone flow without the phone check or the loading bar; isSmsFirst later limits the
     * fallback to SMS pages.
     */
    public void startLoginFlow(LiteAccountActivity activity, boolean isSmsFirst) {
        loginOrFinish(activity, false, false, isSmsFirst);
    }

    /**
     * Enters the self-info page only when the extra UI asks for info editing; otherwise it does
     * nothing.
     */
    public void tryAutoLogin(LiteAccountActivity activity) {
        if (ExtraUiHolder.extraUi.needGuideEditInfo()) {
            ExtraUiHolder.extraUi.enterSelfInfo(activity);
        }
    }

    /**
     * Restores session defaults: auto-login is turned on and the redirect URL is cleared. In guest
     * mode the self-info guide listener is told of success before guest mode is turned off.
     */
    public void release(LiteAccountActivity activity) {
        LoginSession.getInstance().setAutoLogin(true);
        LoginSession.getInstance().setRedirectUrl("");
        if (LoginSession.getInstance().isGuestMode()) {
            IOnSelfInfoGuideListener listener = LoginSession.getInstance().getSelfInfoGuideListener();
            if (listener != null) {
                listener.onSuccess("P94F");
            }
        }
        // All checks must pass before unregistering, and only the activity that registered the
        // receiver releases it. IllegalArgumentException is caught
        // because unregisterReceiver throws it for a receiver that is not registered.
        if (simReceiverRegistered && activity != null && simStateReceiver != null
                && activity == simReceiverContext) {
            try {
                activity.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
        LoginSession.getInstance().setGuestMode(false);
        // The fields are reset only when nothing was tracked or this activity owns the receiver. A
        // different activity's release leaves them in place, so the owner can still unregister
        // later.
        if (simReceiverContext == null || activity == simReceiverContext) {
            resetSimReceiver();
        }
    }

    /**
     * Handles only the paste menu id. It finds the SMS code input of the current page, the phone
     * verify page in a PUIPageActivity or the lite SMS pages by fragment tag, and pastes an
     * all-digit clipboard text into each one found. It returns true only in that case.
     */
    public boolean handlePasteCode(int id, Context context) {
        if (id == android.R.id.paste) {
            LiteSmsVerifyUI liteSmsVerifyUI = null;
            PhoneVerifySmsCodeUI phoneVerifySmsCodeUI = null;
            LiteSmsLoginUI liteSmsLoginUI = null;

            // When the context is neither activity type, no target is found, but a numeric clip
            // still returns true with nothing filled.
            if (context instanceof PUIPageActivity) {
                PPage pui = ((PUIPageActivity) context).getCurrentUIPage();
                if (pui instanceof PhoneVerifySmsCodeUI) {
                    phoneVerifySmsCodeUI = (PhoneVerifySmsCodeUI) pui;
                }
            } else if (context instanceof LiteAccountActivity) {
                LiteAccountActivity actvt = (LiteAccountActivity) context;
                Fragment fragment =
                        actvt.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
                Fragment fragmentMobile =
                        actvt.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
                if (fragment instanceof LiteSmsVerifyUI) {
                    liteSmsVerifyUI = (LiteSmsVerifyUI) fragment;
                }
                if (fragmentMobile instanceof LiteSmsLoginUI) {
                    liteSmsLoginUI = (LiteSmsLoginUI) fragmentMobile;
                }
            }

            // Any exception while reading the clipboard is swallowed, so the method then returns
            // false, as it does with no clip or no items.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.hasPrimaryClip()) {
                try {
                    ClipData clip = cm.getPrimaryClip();
                    if (clip != null) {
                        if (clip.getItemCount() > 0) {
                            CharSequence text = clip.getItemAt(0).coerceToText(context); //这是纯文本信息，防止是其他内容
                            String content = text.toString();
                            Logger.log("SMSEditText", "paste content length: " + content.length());
                            // matches needs the whole text to be digits and the length check rules
                            // out the empty string. For example, "123456" is pasted, while "12 34"
                            // and "" return false.
                            if (content.matches("[0-9]*") && content.length() > 0) {
                                //上面这一行判断数字
                                if (phoneVerifySmsCodeUI != null) {
                                    phoneVerifySmsCodeUI.setCodeText(content);
                                }
                                if (liteSmsVerifyUI != null) {
                                    liteSmsVerifyUI.setInputText(content);
                                }
                                if (liteSmsLoginUI != null) {
                                    liteSmsLoginUI.pasteSmsCode(content);
                                }
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    //读取剪贴板失败时忽略
                }

            }
        }
        return false;
    }
}
