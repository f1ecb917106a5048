package com.iqiyi.passportsdk.hostapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.hostconfig.HostConfig;
import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.session.SessionConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.Map;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * The host as the app's passport parts answer it: the client, its sign-in SDKs and its listener
 * that the app hands to Passport.init (ClientDelegate). The app is a phone app of the mainland
 * service; the SDK's other hooks of the host (pages, switches) go to the client where it has them.
 */
public class ClientHost implements PassportHost {

    private final PassportHost.LifecycleListener lifecycle = new Lifecycle();
    private final PassportHost.HostSession session = new Session();

    private static IClient client() {
        return ClientDelegate.getInstance().getClient();
    }

    private static IClient.ISdkLogin sdkLogin() {
        return client().sdkLogin();
    }

    /** The client's bundle of a host action ("action" and its values), as AcgClient reads it. */
    private static Bundle action(String action, String page, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("url", page);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    @Override
    public LifecycleListener getLifecycle() {
        return lifecycle;
    }

    @Override
    public HostSession getSession() {
        return session;
    }

    /** The app does not run the shared sign-in of the other apps itself. */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isGlobalMode() {
        return false;
    }

    @Override
    public void bindActivity(Activity activity) {
        client().listener().onAccountActvityCreate(activity);
    }

    @Override
    public void prepareActivity(Activity activity) {
        client().listener().onActivityCreate(activity);
    }

    @Override
    public void openPage(Activity host, String pageTag) {
        client().clientAction(action(pageTag, null, null));
    }

    @Override
    public void openPageForResult(Activity host, String pageTag, int requestCode) {
        openPage(host, pageTag);
    }

    @Override
    public void onModeChanged(int mode) {
        PassportLog.d("ClientHost", "mode changed: %s", mode);
    }

    @Override
    public void saveState(Bundle outState) {
        PassportLog.d("ClientHost", "state saved");
    }

    @Override
    public boolean handleBundle(Bundle bundle) {
        client().clientAction(bundle);
        return bundle != null;
    }

    @Override
    public void notifyEvent(String event) {
        client().pingback(event);
    }

    @Override
    public boolean isTaiwanMode() {
        return client().isTaiwanMode();
    }

    @Override
    public boolean isPadMode() {
        return false;
    }

    @Override
    public boolean isMdRestricted() {
        return false;
    }

    @Override
    public boolean isMdGranted() {
        return true;
    }

    /** A report url goes out through the SDK's http client; nobody waits for its answer. */
    @Override
    public void sendPingback(String url) {
        HttpRequest<String> request = HttpRequest.create(String.class).url(url).disableAddOtherParams()
                .callback(new ICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(Object error) {
                        PassportLog.d("ClientHost", "pingback not sent: %s", error);
                    }
                });
        PassportSdkFacade.getHttpClient().request(request);
    }

    @Override
    public void openLoginPage(Activity activity) {
        LiteAccountActivity.show(activity, 1);
    }

    @Override
    public void openHelpPage(Activity activity) {
        client().startOnlineServiceActivity(activity);
    }

    @Override
    public void startFeedback(Activity activity) {
        client().sendFeedback(activity, "", "");
    }

    @Override
    public void notifyRegistered(Activity activity) {
        client().pingback("register_success");
    }

    /** The screens' events, told to the client's listener. */
    private static final class Lifecycle implements PassportHost.LifecycleListener {
        @Override
        public void onActivityCreate(Activity activity) {
            client().listener().onActivityCreate(activity);
        }

        @Override
        public void onActivityBound(Activity activity) {
            client().listener().onAccountActvityCreate(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            client().listener().onActivityDestroy(activity);
        }

        @Override
        public void onLoginStart() {
            client().pingback("login_start");
        }

        /** The camera permission's answer. */
        @Override
        public void onShow(Context context, boolean granted, boolean neverAsk) {
            client().listener().onRequestPermissionsResult_camera(context, granted, neverAsk);
        }

        /** The camera permission refused for good. */
        @Override
        public void onHide(Context context, boolean granted, boolean neverAsk) {
            client().listener().onNeverAskAgainChecked_camera(context, granted, neverAsk);
        }

        /** The storage permission's answer. */
        @Override
        public void onRefresh(Context context, boolean granted, boolean neverAsk) {
            client().listener().onRequestPermissionsResult_storage(context, granted, neverAsk);
        }

        /** The storage permission refused for good. */
        @Override
        public void onDismiss(Context context, boolean granted, boolean neverAsk) {
            client().listener().onNeverAskAgainChecked_storage(context, granted, neverAsk);
        }

        @Override
        public void onIntentReceived(Intent intent, String tag) {
            client().listener().onLoginUiCreated(intent, tag);
        }

        @Override
        public void onLoginSuccess() {
            client().listener().onPwdLoginSuccess();
        }
    }

    /** The third-party view as the client's sign-in SDKs report to it. */
    private static ThirdLoginContract.View view(final ThirdPartyConfig config) {
        return new ThirdLoginContract.View() {
            @Override
            public void showLoading() {
                config.showLoading();
            }

            @Override
            public void onThirdLoginFailed(int thirdType) {
                config.onThirdLoginFailed(thirdType, "", "");
            }

            @Override
            public void onThirdLoginSuccess(int type) {
                config.onThirdLoginSuccess(type);
            }

            @Override
            public void dismissLoading() {
                config.dismissLoading();
            }

            @Override
            public void onLoginNewDevice() {
                config.onNewDevice();
            }

            @Override
            public void onLoginProtect(String phoneNumber) {
                config.onProtect(phoneNumber);
            }

            @Override
            public void onLoginNewDeviceH5() {
                config.onNewDeviceH5();
            }

            @Override
            public void onLoginMustVerifyPhone() {
                config.onMustVerifyPhone();
            }

            @Override
            public void onShowDialogWhenRemoteSwiterOff(String shownIdNum, String maskedPhoneNumber) {
                config.onRemoteSwitchOff(shownIdNum, maskedPhoneNumber);
            }

            @Override
            public void onShowReigsterProtocol(String url, String name) {
                config.onShowRegisterDialog(url, name);
            }
        };
    }

    private static ThirdLoginContract.Presenter presenter(final ThirdPartyListener listener) {
        return new ThirdLoginContract.Presenter() {
            @Override
            public void thirdpartyLogin(int thirdType, String phoneNumber, String code, String uid, String ptaid) {
                listener.thirdpartyLogin(thirdType, phoneNumber, code, uid, ptaid);
            }
        };
    }

    /** The session's settings and the client's sign-in SDKs. */
    private static final class Session implements PassportHost.HostSession {

        @Override
        public HostConfig getHost() {
            return null;
        }

        /** None of the host's own: the SDK's defaults. */
        @Override
        public SessionConfig getSessionConfig() {
            return null;
        }

        @Override
        public ThemeConfig getDefaultUi() {
            return HostHelper.createDefaultUi(this);
        }

        @Override
        public ThemeConfig getAltUi() {
            return HostHelper.createDefaultUi(this);
        }

        @Override
        public ThemeConfig getLightUi() {
            return HostHelper.createLightUi(this);
        }

        @Override
        public ThemeConfig getDarkUi() {
            return HostHelper.createDarkUi(this);
        }

        @Override
        public boolean isPhoneLoginEnabled() {
            return sdkLogin().isMobileLoginEnable();
        }

        @Override
        public boolean isSmsLoginEnabled() {
            return !HostHelper.isSmsDisabled(this);
        }

        @Override
        public boolean isFaceLoginEnabled() {
            return false;
        }

        @Override
        public boolean isThirdPartyEnabled() {
            return true;
        }

        @Override
        public boolean isQrLoginEnabled() {
            return sdkLogin().isQrLoginEnable();
        }

        @Override
        public boolean isRegisterEnabled() {
            return !HostHelper.isRegisterDisabled(this);
        }

        @Override
        public boolean isAccountSwitchable() {
            return true;
        }

        @Override
        public boolean isInitialized() {
            return PassportInitializer.initialized;
        }

        @Override
        public boolean isUpdateRequired() {
            return false;
        }

        @Override
        public boolean shouldShowBanner() {
            return false;
        }

        @Override
        public boolean isDebugMode() {
            return PassportLog.isDebug();
        }

        @Override
        public boolean isOverseas() {
            return !client().isMainlandIP();
        }

        @Override
        public boolean isLogoutOnExit() {
            return false;
        }

        @Override
        public boolean isBaiduSdkLogin() {
            return sdkLogin().isBaiduSdkLogin();
        }

        @Override
        public String getAppKey() {
            return "";
        }

        @Override
        public int getVersionCode() {
            Context context = PassportSdkFacade.getAppContext();
            PackageInfo info = StringUtils2.getPackageInfo2(context, context.getPackageName(), 0);
            return info == null ? 0 : info.versionCode;
        }

        /** The QQ sign-in through the client's SDK. */
        @Override
        public void initThirdParty(Context context, ThirdPartyConfig config, ThirdPartyListener listener) {
            sdkLogin().doQQSDKLogin(context, view(config), presenter(listener));
        }

        /** The Weibo sign-in through the client's SDK. */
        @Override
        public void bindThirdParty(Context context, ThirdPartyConfig config, ThirdPartyListener listener) {
            sdkLogin().doWeiboSDKLogin(context, view(config), presenter(listener));
        }

        @Override
        public void setThirdPartyHandlers(ThirdPartyConfig config, ThirdPartyListener listener) {
            sdkLogin().facebook_init(view(config), presenter(listener));
        }

        @Override
        public boolean canLogin(Context context) {
            return !HostHelper.isLoginDisabled(this);
        }

        @Override
        public void refresh() {
            PassportLog.d("ClientHost", "session refreshed");
        }

        @Override
        public void clearSession() {
            clearLoginData();
        }

        @Override
        public void reset() {
            clearSession();
        }

        @Override
        public void release() {
            PassportLog.d("ClientHost", "session released");
        }

        @Override
        public void initBaiduSapi() {
            sdkLogin().initBaiduSapi();
        }

        @Override
        public void sendRequest(int type, PassportExBean bean, ICallback<PassportExBean> callback) {
            sdkLogin().baiduSyncInfo(type, bean, callback);
        }

        @Override
        public boolean isCacheEnabled() {
            return true;
        }

        @Override
        public boolean isSmsFallback() {
            return false;
        }

        @Override
        public void attachFragment(Fragment fragment) {
            sdkLogin().doFacebookLogin(fragment);
        }

        /** The finger sign-in's steps, handed to the client's FIDO service. */
        @Override
        public void requestAuth(String token, boolean isLogin, int type, Callback<String> callback) {
            sdkLogin().sendDataToFido(token, isLogin, type, callback);
        }

        @Override
        public void requestWithFlag(String token, boolean isLogin, int type, Callback<String> callback) {
            sdkLogin().sendDataToFido(token, isLogin, type, callback);
        }

        @Override
        public void registerCallback(int type, Callback callback) {
            sdkLogin().doOtherStuf(type, callback);
        }

        @Override
        public boolean isTestEnv() {
            return false;
        }

        @Override
        public boolean isAvailable(Context host) {
            return host != null;
        }

        @Override
        public boolean hasPermission() {
            return true;
        }

        @Override
        public boolean isRemembered() {
            return false;
        }

        @Override
        public boolean isProtected() {
            return false;
        }

        @Override
        public boolean isAgreementChecked() {
            return StringUtils2.isProtocolAgreed();
        }

        @Override
        public boolean isPrivacyAccepted() {
            return StringUtils2.isProtocolAgreed();
        }

        @Override
        public boolean isNetworkAvailable() {
            return StringUtils2.isNetworkAvailable(PassportSdkFacade.getAppContext());
        }

        @Override
        public void showMessage(Context host, String text) {
            ToastHelper.showToast(host, text);
        }

        /** The app's string of that name; the name itself when it has none. */
        @Override
        public String translate(String resName) {
            Context context = PassportSdkFacade.getAppContext();
            int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
            return id == 0 ? resName : context.getString(id);
        }

        @Override
        public boolean isSameAccount(String phone, String accountToken) {
            return HostHelper.isSameUser(this, phone, accountToken);
        }

        @Override
        public void onRestore(Bundle outState) {
            PassportLog.d("ClientHost", "state restored");
        }

        /** A page of the app (a url with its values) through the client's action. */
        @Override
        public void launchPageWithParams(Activity host, String tag, String pageTag, Map<String, String> params) {
            client().clientAction(action(tag, pageTag, params));
        }

        @Override
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            sdkLogin().onFacebookLoginResult(requestCode, resultCode, data);
        }

        @Override
        public void launchPage(Activity host, String tag, String pageTag) {
            client().clientAction(action(tag, pageTag, null));
        }

        @Override
        public boolean isSupportedOn(Context context) {
            return true;
        }

        @Override
        public void fetchBundle(Context context, ICallback<Bundle> callback) {
            sdkLogin().getQQUserInfo(callback);
        }

        @Override
        public void openLink(Activity host, String url, String badge) {
            Bundle bundle = action("webview", url, null);
            bundle.putString("title", badge);
            client().clientAction(bundle);
        }

        @Override
        public void scheduleTask(long delayMs, String taskId, Activity activity, Handler handler) {
            handler.sendEmptyMessageDelayed(0, delayMs);
        }

        @Override
        public void logEvent(String eventName) {
            client().pingback(eventName);
        }

        @Override
        public boolean isXiaomiLoginEnabled() {
            return sdkLogin().isXiaomiSdkLoginEnable();
        }

        @Override
        public boolean isQqLoginAvailable(Context context) {
            return sdkLogin().isQQSdkEnable(context);
        }

        @Override
        public boolean isWbSdkAvailable(Context context) {
            return sdkLogin().isWeiboSdkEnable(context);
        }

        @Override
        public boolean isWxInstalled(Context context) {
            return StringUtils2.isWeChatInstalled(context);
        }

        @Override
        public boolean isWxLoginEnable() {
            return sdkLogin().isWxLoginEnable();
        }

        @Override
        public boolean isLocalLoginEnabled() {
            return sdkLogin().isIqiyiLoginEnable();
        }

        @Override
        public boolean isLoginPluginInstalled() {
            return sdkLogin().isPassportPluginEnable();
        }

        @Override
        public boolean isPrivacyPolicyEnabled() {
            return true;
        }

        @Override
        public boolean isGuideEditInfoOn() {
            return sdkLogin().isImproveInfoAferRegister();
        }

        @Override
        public boolean isLargeFontMode() {
            return false;
        }

        @Override
        public boolean isFontSizeEnabled() {
            return false;
        }

        @Override
        public boolean isUnderTake(String areaCode, String nickname) {
            return false;
        }

        @Override
        public String getWeixinAppId() {
            return sdkLogin().getWeixinAppid();
        }

        /** The Xiaomi sign-in; its answer comes to the caller's handler. */
        @Override
        public void startXiaomiSso(Long appId, String redirectUrl, Activity activity, Object callback) {
            sdkLogin().xiaomiSSO(appId == null ? 0L : appId, redirectUrl, activity,
                    callback instanceof Handler ? (Handler) callback : null);
        }

        @Override
        public void handleLoginIntent(Intent intent, int loginSource) {
            client().listener().onLoginUiCreated(intent, String.valueOf(loginSource));
        }

        @Override
        public void logoutFacebook() {
            sdkLogin().logout_facebook();
        }

        @Override
        public void share(Bundle bundle) {
            client().clientAction(bundle);
        }

        @Override
        public void jumpToFeedback(Activity activity, String phone) {
            client().sendFeedback(activity, "", phone);
        }

        /** A sign-out ends the other sign-in SDKs' sessions too. */
        @Override
        public void clearUserData() {
            sdkLogin().logout_huawei();
        }

        @Override
        public void clearLoginData() {
            sdkLogin().logout_facebook();
        }

        @Override
        public void clearCacheData() {
            sdkLogin().logout_baidu();
        }

        @Override
        public void clearBindData() {
            sdkLogin().logout_xiaomi();
        }
    }
}
