/*
 * Contract the host app implements for the passport SDK, which PassportRegistry stores and returns
 * through getHost. The outer interface covers enablement and mode checks, activity binding, page
 * opening, state saving, event and pingback reporting, and help and feedback pages. getLifecycle
 * and getSession hand out the two nested types. One is a LifecycleListener with activity, display
 * and login callbacks. The other is a HostSession that answers feature switches, runs auth and
 * third-party work through callbacks, launches pages and clears stored data.
 */
package com.iqiyi.passportsdk.hostapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.hostconfig.HostConfig;
import com.iqiyi.passportsdk.theme.ThemeConfig;

import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

public interface PassportHost {
    LifecycleListener getLifecycle();

    HostSession getSession();

    boolean isEnabled();

    boolean isSupported();

    boolean isGlobalMode();

    void bindActivity(Activity activity);

    void prepareActivity(Activity activity);

    void openPage(Activity host, String pageTag);

    /**
     * Like openPage, plus an int requestCode; HostSession.handleActivityResult takes a request
     * code as its first argument.
     */
    void openPageForResult(Activity host, String pageTag, int requestCode);

    void onModeChanged(int mode);

    /**
     * Writes into a Bundle; HostSession.onRestore takes a Bundle under the same parameter name.
     */
    void saveState(Bundle outState);

    boolean handleBundle(Bundle bundle);

    void notifyEvent(String event);

    boolean isTaiwanMode();

    boolean isPadMode();

    /** Whether reading the device's mobile data needs the user's grant, and whether it was given. */
    boolean isMdRestricted();

    boolean isMdGranted();

    /** Sends a report URL (pingback, failure report) through the host's network. */
    void sendPingback(String url);

    void openLoginPage(Activity activity);

    void openHelpPage(Activity activity);

    void startFeedback(Activity activity);

    void notifyRegistered(Activity activity);

    interface LifecycleListener {
        void onActivityCreate(Activity activity);

        void onActivityBound(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onLoginStart();

        /**
         * onShow, onHide, onRefresh and onDismiss share one shape: a Context, a banner flag and a
         * second flag.
         */
        void onShow(Context context, boolean banner, boolean flag);

        void onHide(Context context, boolean banner, boolean flag);

        void onRefresh(Context context, boolean banner, boolean flag);

        void onDismiss(Context context, boolean banner, boolean flag);

        void onIntentReceived(Intent intent, String tag);

        void onLoginSuccess();
    }

    /**
     * HostHelper holds static fallbacks for parts of this interface, such as createDarkUi for
     * getDarkUi.
     */
    interface HostSession {
        HostConfig getHost();
        com.iqiyi.passportsdk.session.SessionConfig getSessionConfig();
        /**
         * Four theme slots; HostHelper builds configs for the default, light and dark ones, none
         * for getAltUi.
         */
        ThemeConfig getDefaultUi();
        ThemeConfig getAltUi();
        ThemeConfig getLightUi();
        ThemeConfig getDarkUi();

        /**
         * These switches ask whether a feature is enabled, while HostHelper's fallbacks ask
         * whether it is disabled, so delegating means negating.
         */
        boolean isPhoneLoginEnabled();
        boolean isSmsLoginEnabled();
        boolean isFaceLoginEnabled();
        boolean isThirdPartyEnabled();
        boolean isQrLoginEnabled();
        boolean isRegisterEnabled();
        boolean isAccountSwitchable();

        boolean isInitialized();
        boolean isUpdateRequired();
        boolean shouldShowBanner();
        boolean isDebugMode();
        boolean isOverseas();
        boolean isLogoutOnExit();
        boolean isBaiduSdkLogin();
        String getAppKey();
        int getVersionCode();

        /**
         * The three third-party methods take the same ThirdPartyConfig and ThirdPartyListener; the
         * two setup calls also need a Context.
         */
        void initThirdParty(Context context, ThirdPartyConfig config, ThirdPartyListener listener);
        void bindThirdParty(Context context, ThirdPartyConfig config, ThirdPartyListener listener);
        void setThirdPartyHandlers(ThirdPartyConfig config, ThirdPartyListener listener);

        boolean canLogin(Context context);
        void refresh();
        void clearSession();
        void reset();
        void release();
        void initBaiduSapi();
        /**
         * Returns void, so the PassportExBean result reaches the caller only through callback.
         */
        void sendRequest(int type, PassportExBean bean, ICallback<PassportExBean> callback);
        boolean isCacheEnabled();
        boolean isSmsFallback();
        void attachFragment(Fragment fragment);

        /**
         * requestAuth and requestWithFlag share one signature and report a String through the
         * Callback.
         */
        void requestAuth(String token, boolean isLogin, int type, Callback<String> callback);
        void requestWithFlag(String token, boolean isLogin, int type, Callback<String> callback);
        /**
         * Takes a raw Callback keyed by an int type, with no result type fixed.
         */
        void registerCallback(int type, Callback callback);
        boolean isTestEnv();
        boolean isAvailable(Context host);
        boolean hasPermission();

        boolean isRemembered();
        boolean isProtected();
        boolean isAgreementChecked();
        boolean isPrivacyAccepted();
        boolean isNetworkAvailable();

        /**
         * Same shape as MessageNotifier.showMessage, a Context and the text.
         */
        void showMessage(Context host, String text);
        String translate(String resName);
        boolean isSameAccount(String phone, String accountToken);
        void onRestore(Bundle outState);
        void launchPageWithParams(Activity host, String tag, String pageTag, Map<String, String> params);
        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void launchPage(Activity host, String tag, String pageTag);
        boolean isSupportedOn(Context context);

        /**
         * Returns void; the Bundle arrives only through the ICallback.
         */
        void fetchBundle(Context context, ICallback<Bundle> callback);
        void openLink(Activity host, String url, String badge);
        void scheduleTask(long delayMs, String taskId, Activity activity, Handler handler);
        void logEvent(String eventName);

        boolean isXiaomiLoginEnabled();
        boolean isQqLoginAvailable(Context context);
        boolean isWbSdkAvailable(Context context);
        boolean isWxInstalled(Context context);
        boolean isWxLoginEnable();
        boolean isLocalLoginEnabled();
        boolean isLoginPluginInstalled();
        boolean isPrivacyPolicyEnabled();
        boolean isGuideEditInfoOn();
        boolean isLargeFontMode();
        boolean isFontSizeEnabled();
        /** Whether the nickname in that region is taken over as it is. */
        boolean isUnderTake(String areaCode, String nickname);
        String getWeixinAppId();
        /**
         * appId is a boxed Long and may be null; callback is typed Object.
         */
        void startXiaomiSso(Long appId, String redirectUrl, Activity activity, Object callback);
        void handleLoginIntent(Intent intent, int loginSource);
        void logoutFacebook();
        void share(Bundle bundle);
        void jumpToFeedback(Activity activity, String phone);
        /**
         * Four separate clears for user, login, cache and bind data; clearing one asks nothing of
         * the others.
         */
        void clearUserData();
        void clearLoginData();
        void clearCacheData();
        void clearBindData();
    }
}
