package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.callback.PsdkCallbackListener$ImageListener;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.external.http.HttpExecutor;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.JobUtils;

/**
 * What passport's screens ask of the SDK and of the host app: toasts and small preferences (the
 * UI helper, this class's instance), the host's client (its sign-in SDKs, permissions, help
 * pages and switches, {@link Client}), the current user, and the sign-in calls.
 * The screens call the same helper under many names; every name answers with the same object.
 */
public final class PassportManager {
    private static final PassportManager UI = new PassportManager();
    private static final Client CLIENT = new Client();

    private PassportManager() {
    }

    // ---- the UI helper (toasts, preferences, the theme), under each name the screens use ----

    public static PassportManager getInstance() { return UI; }
    public static PassportManager getToastHelper() { return UI; }
    public static PassportManager getUiHelper() { return UI; }
    public static PassportManager getToaster() { return UI; }
    public static PassportManager getUiApi() { return UI; }
    public static PassportManager getUIProxy() { return UI; }
    public static PassportManager getUiProxy() { return UI; }
    public static PassportManager getUiClient() { return UI; }
    public static PassportManager getUiBridge() { return UI; }
    public static PassportManager getUiProvider() { return UI; }
    public static PassportManager getToastManager() { return UI; }
    public static PassportManager getClientCore() { return UI; }
    public static PassportManager prefs() { return UI; }

    public void showToast(Context context, String message) {
        ToastHelper.showToast(context, message);
    }

    public void showToast(Context context, int messageRes) {
        ToastHelper.showToastRes(context, messageRes);
    }

    public void showToastText(Context context, String message) { showToast(context, message); }
    public void showToastMessage(Context context, String message) { showToast(context, message); }
    public void showToastByText(Context context, String message) { showToast(context, message); }
    public void toastMessage(Context context, String message) { showToast(context, message); }
    public void showTextToast(Context context, String message) { showToast(context, message); }
    public void showSuccessToast(Context context, String message) { showToast(context, message); }
    public void showToastRes(Context context, int messageRes) { showToast(context, messageRes); }
    public void showToastById(Context context, int messageRes) { showToast(context, messageRes); }
    public void toast(Context context, int messageRes) { showToast(context, messageRes); }

    /** A toast raised {@code yOffset} pixels above the bottom (over a soft keyboard). */
    public void showToastWithOffset(Context context, String message, int yOffset) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    public String getStringPref(String key, String defValue, String spName) {
        return SharedPrefs.getString(key, defValue, spName);
    }

    public void putStringPref(String key, String value, String spName) {
        SharedPrefs.putString(key, value, spName);
    }

    public boolean getBooleanPref(String key, boolean defValue, String spName) {
        return SharedPrefs.getBoolean(key, defValue, spName);
    }

    public void putBooleanPref(String key, boolean value, String spName) {
        SharedPrefs.putBoolean(key, value, spName);
    }

    public boolean getBoolean(String key, boolean defValue, String spName) { return getBooleanPref(key, defValue, spName); }
    public void putBoolean(String key, boolean value, String spName) { putBooleanPref(key, value, spName); }

    /** The image at {@code url}, handed to the listener by the host's image loader. */
    public void getBitmapRawData(Context context, String url, boolean qrcode, PsdkCallbackListener$ImageListener listener) {
        IBaseCore core = PB.basecore();
        if (core != null) {
            core.getBitmapRawData(context, url, qrcode, listener);
        }
    }

    public void runInBackground(Runnable runnable) {
        JobUtils.postRunnable(runnable);
    }

    /** The theme's main colour ("#RRGGBB"). */
    public String getThemeColor() {
        return ThemeManager.getInstance().getThemeConfig().themeColor;
    }

    /** The host's switches of the sign-in ways. */
    public Client getConfig() {
        return CLIENT;
    }

    // ---- the host's client, under each name the screens use ----

    public static Client getClient() { return CLIENT; }
    public static Client client() { return CLIENT; }
    public static Client getClientInfo() { return CLIENT; }
    public static Client getClientConfig() { return CLIENT; }
    public static Client getSdkConfig() { return CLIENT; }
    public static Client getRegionManager() { return CLIENT; }
    public static Client getClientSdk() { return CLIENT; }
    public static Client getModule() { return CLIENT; }
    public static Client getClientHelper() { return CLIENT; }
    public static Client getClientProvider() { return CLIENT; }
    public static Client getHelper() { return CLIENT; }
    public static Client getAccountManager() { return CLIENT; }
    public static Client getCallback() { return CLIENT; }
    public static Client getUiConfig() { return CLIENT; }

    // ---- the user and the sign-in calls ----

    public static Context getApplicationContext() {
        return PassportSdkFacade.getAppContext();
    }

    public static UserInfo getCurrentUser() {
        return PassportSdkFacade.getCurrentUser();
    }

    public static UserInfo getUserInfo() {
        return PassportSdkFacade.getUserInfo();
    }

    public static UserInfo.LoginResponse getUserInfoManager() {
        UserInfo.LoginResponse response = getCurrentUser().getLoginResponse();
        return response != null ? response : new UserInfo.LoginResponse();
    }

    public static void setCurrentUser(UserInfo user) {
        PassportSdkFacade.saveUserInfo(user);
    }

    public static void saveUserInfo(UserInfo user) {
        PassportSdkFacade.saveUserInfo(user);
    }

    public static boolean isLogin() {
        return PassportSdkFacade.isLogin();
    }

    public static HttpExecutor getHttpClient() {
        return PassportSdkFacade.getHttpClient();
    }

    public static void logout() {
        PassportSdkFacade.logout(1);
    }

    public static void logout(boolean clearCookieCache) {
        PassportSdkFacade.logoutWithFlag(clearCookieCache, 1);
    }

    /** Signs in with the auth cookie that a phone sign-in ({@code areaCode}, {@code phone}) got. */
    public static void loginByAuthCookie(String areaCode, String phone, String authCookie, PassportActionCallback callback) {
        PBLoginMgr.getInstance().loginWithCookie(authCookie, callback);
    }

    public static void loginByAuth(String areaCode, String phone, String authCookie, PassportActionCallback callback) {
        loginByAuthCookie(areaCode, phone, authCookie, callback);
    }

    public static void loginByAuthToken(String areaCode, String phone, String authCookie, PassportActionCallback callback) {
        loginByAuthCookie(areaCode, phone, authCookie, callback);
    }

    /** Reads the user's info again with the auth cookie; the callback may be null. */
    public static void refreshUserInfo(String authCookie, LoginCallback callback) {
        PBLoginMgr.getInstance().loginWithCookieAndFlags(authCookie, false, "", false, callback);
    }

    /** Fetches the user's info again with the auth cookie (refreshing all of it when {@code force}). */
    public static void requestUserInfo(boolean force, String areaCode, String phone, String authCookie, PassportActionCallback callback) {
        PBLoginMgr.getInstance().loginWithCookieAndFlags(authCookie, force, "", false, callback);
    }

    /**
     * Signs in (or up) with {@code phone} and the SMS code it got; the auth cookie of the answer
     * signs the user in.
     */
    public static void requestSmsLogin(int type, String areaCode, String phone, String smsCode, final LoginCallback callback) {
        PBLoginMgr.getInstance().loginOrRegisterBySms(type, phone, smsCode, areaCode,
                new com.iqiyi.passportsdk.register.LoginOrRegisterCallback() {
                    @Override
                    public void onLoginSuccess(String authcookie, boolean isNewUser) {
                        PBLoginMgr.getInstance().loginWithCookieAndFlag(authcookie, isNewUser, callback);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        callback.onFailed(code, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }

    /**
     * The host's client: its other sign-in SDKs and their switches, the permission results it
     * wants to hear of, its help pages, and its region.
     */
    public static final class Client {
        private Client() {
        }

        private static IClient host() {
            return PB.client();
        }

        private static IClient.ISdkLogin sdk() {
            IClient client = host();
            return client != null ? client.sdkLogin() : null;
        }

        private static IUIConfig ui() {
            return PB.uiconfig();
        }

        public Client getConfig() { return this; }
        public Client getSdkLogin() { return this; }
        public Client getSnsConfig() { return this; }
        public Client getThirdPartyApi() { return this; }
        public Client getPermissionListener() { return this; }
        public Client permissionHandler() { return this; }
        public Client getLoginListener() { return this; }
        public Client getIntentHandler() { return this; }
        public Client getMobileLoginHelper() { return this; }
        public Client getMobileLoginApi() { return this; }
        public Client getAuthHelper() { return this; }
        public Client getSdkConfig() { return this; }
        public Client getClient() { return this; }

        public boolean isTaiwanMode() {
            return host() != null && host().isTaiwanMode();
        }

        public boolean isMainlandIP() {
            return host() == null || host().isMainlandIP();
        }

        public void refresh() {
        }

        // the sign-in ways the host has switched on, and whether their SDKs are there

        public boolean isQQLoginEnabled() { return sdk() != null && sdk().isQQLoginEnable(); }
        public boolean isWeiboLoginEnabled() { return sdk() != null && sdk().isWeiboLoginEnable(); }
        public boolean isWeixinLoginEnabled() { return sdk() != null && sdk().isWxLoginEnable(); }
        public boolean isWxLoginEnabled() { return isWeixinLoginEnabled(); }
        public boolean isWxSupported() { return isWeixinLoginEnabled(); }
        public boolean isQrLoginEnabled() { return sdk() != null && sdk().isQrLoginEnable(); }
        public boolean isBaiduLoginEnabled() { return sdk() != null && sdk().isBaiduSdkLoginEnable(); }
        public boolean isXiaomiLoginEnabled() { return sdk() != null && sdk().isXiaomiSdkLoginEnable(); }
        public boolean isSsoLoginEnabled() { return sdk() != null && sdk().isIqiyiLoginEnable(); }
        public boolean isMobileLoginEnabled() { return sdk() != null && sdk().isMobileLoginEnable(); }
        public boolean isMobileSdkEnable() { return isMobileLoginEnabled(); }
        public boolean isQQSdkEnable() { return isQQLoginEnabled(); }
        public boolean isQqSdkEnable() { return isQQLoginEnabled(); }
        public boolean isQqInstalled(Context context) { return isQQSdkAvailable(context); }
        public boolean isLoginEnabled() { return sdk() == null || sdk().isIqiyiLoginEnable(); }
        public boolean isEmailBindEnabled() { return ui() != null && ui().isOpenEditEmail(); }
        public boolean isSmsLoginNew() { return psdk.login.config.LoginSwitches.getInstance().isSmsLoginNew(); }
        public int getThirdLoginColorType() { return psdk.login.config.LoginSwitches.getInstance().getThirdLoginColorType(); }

        public boolean isQQSdkAvailable(Context context) { return sdk() != null && sdk().isQQSdkEnable(context); }
        public boolean isQQLoginAvailable(Context context) { return isQQLoginEnabled() && isQQSdkAvailable(context); }
        public boolean isQQSupported(Context context) { return isQQSdkAvailable(context); }
        public boolean isWeiboSdkAvailable(Context context) { return sdk() != null && sdk().isWeiboSdkEnable(context); }
        public boolean isFacebookSdkAvailable(Context context) { return sdk() != null && sdk().isFacebookSdkLoginEnable(context); }
        public boolean isMobileSdkAvailable(Context context) { return isMobileLoginEnabled(); }
        public boolean isMobileLoginAvailable(Context context) { return isMobileLoginEnabled(); }

        public String getWeixinAppId() { return sdk() != null ? sdk().getWeixinAppid() : ""; }
        public String getWxAppId() { return getWeixinAppId(); }

        public void getQQUserInfo(ICallback<Bundle> callback) {
            if (sdk() != null) {
                sdk().getQQUserInfo(callback);
            }
        }

        public void logoutFacebook() {
            if (sdk() != null) {
                sdk().logout_facebook();
            }
        }

        // what the host does after a register or a password step

        public boolean shouldEditInfoAfterRegister() { return ui() != null && ui().isToModifyPersonalInfoAfterRegister(); }
        public boolean isSkipSetPwdAllowed() { return ui() != null && ui().isShowSkipSetpassword(); }
        public boolean canSkipSetPassword() { return isSkipSetPwdAllowed(); }

        // what the screens may show and edit

        public boolean isForgetPwdEnabled() { return ui() == null || ui().isShowForgetPassword(); }
        public boolean isHelpEnabled() { return ui() != null && ui().isShowHelpFeedback(); }
        public boolean isAvatarEditable() { return ui() == null || ui().isShowEditAvatar(); }
        public boolean isNicknameEditable() { return ui() == null || ui().isShowEditNickName(); }
        public boolean isGenderEditable() { return ui() == null || ui().isShowEditGender(); }
        public boolean isSignEditable() { return ui() == null || ui().isShowEditSign(); }
        public boolean isBirthdayEditable() { return ui() == null || ui().isShowEditBirthday(); }
        public boolean isAvatarEnabled() { return isAvatarEditable(); }
        public boolean isNicknameEnabled() { return isNicknameEditable(); }
        public boolean isGenderEnabled() { return isGenderEditable(); }
        public boolean isSignEnabled() { return isSignEditable(); }
        public boolean isBirthdayEnabled() { return isBirthdayEditable(); }

        public Drawable getLogoDrawable() {
            return ui() != null ? ui().getLogoDrawable() : null;
        }

        // the permission results the host hears of

        public void onStoragePermissionResult(Context context, boolean granted, boolean neverAsk) {
            if (host() != null) {
                host().listener().onRequestPermissionsResult_storage(context, granted, neverAsk);
            }
        }

        public void onStorageNeverAskAgain(Context context, boolean granted, boolean neverAsk) {
            if (host() != null) {
                host().listener().onNeverAskAgainChecked_storage(context, granted, neverAsk);
            }
        }

        public void onCameraPermissionResult(Context context, boolean granted, boolean neverAsk) {
            if (host() != null) {
                host().listener().onRequestPermissionsResult_camera(context, granted, neverAsk);
            }
        }

        public void onCameraNeverAskAgain(Context context, boolean granted, boolean neverAsk) {
            if (host() != null) {
                host().listener().onNeverAskAgainChecked_camera(context, granted, neverAsk);
            }
        }

        // the sign-in page's life, told to the host

        public void onLoginPageEnter(Intent intent, String rpage) {
            if (host() != null) {
                host().listener().onLoginUiCreated(intent, rpage);
            }
        }

        public void notifyLoginSuccess() {
            if (host() != null) {
                host().listener().onPwdLoginSuccess();
            }
        }

        /** Hands the screen's intent to the host (its own extras: where the sign-in came from). */
        public void handleIntent(Intent intent, Bundle params) {
            if (host() != null && intent != null) {
                Bundle bundle = new Bundle();
                if (intent.getExtras() != null) {
                    bundle.putAll(intent.getExtras());
                }
                if (params != null) {
                    bundle.putAll(params);
                }
                host().clientAction(bundle);
            }
        }

        // the host's help pages

        public void openHelpPage(Activity activity) {
            if (host() != null) {
                host().sendFeedback(activity, "passport", "help");
            }
        }

        public void toHelpPage(Activity activity) { openHelpPage(activity); }
        public void openProblems(Activity activity) { openHelpPage(activity); }

        public void openPrimaryDeviceIntro(Activity activity) {
            if (host() != null) {
                host().sendFeedback(activity, "primary_device", "help");
            }
        }

        public void onVipFestivalRegister(Activity activity) {
            if (host() != null) {
                host().showBillboard(activity);
            }
        }

        public int getTitleTextColor() {
            return ui() != null ? ThemeManager.parse(ui().getTitleTextColor()) : Color.BLACK;
        }
    }
}
