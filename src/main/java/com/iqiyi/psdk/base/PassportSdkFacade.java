/*
 * Static entry point of the passport SDK. init stores the application context and the main-process
 * flag. In the main process it also loads the stored user, fills PassportRegistry with the host's
 * device info, HTTP client, host, UI config, logger and notifier, registers the IPBAPI and
 * HttpAuthApi services, sets the session config and starts AuthChecker. Most other methods forward
 * the call: registry getters return what init stored, the login and logout variants reach
 * PBLoginMgr with fixed flags, and user reads go through getCurrentUser. getCurrentUser asks
 * UserManager in the main process and the content provider in other processes. Near the end, a
 * block of aliases maps other names onto these same calls. A push-logout receiver can also be
 * registered and unregistered on the application context.
 */
package com.iqiyi.psdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.UserTracker;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.http.PBHttpProxy;
import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.model.Model;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.session.SessionConfig;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.UiCallback;
import com.iqiyi.passportsdk.hostapi.DeviceInfo;
import com.iqiyi.passportsdk.hostapi.DebugLogger;
import com.iqiyi.passportsdk.hostapi.MessageNotifier;
import com.iqiyi.passportsdk.hostapi.UiConfig;
import com.iqiyi.passportsdk.hostapi.PassportHost;
import com.iqiyi.passportsdk.external.http.HttpExecutor;
import com.iqiyi.passportsdk.registry.PassportRegistry;
import com.iqiyi.passportsdk.registry.UserManager;
import com.iqiyi.psdk.base.iface.IPBAPI;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.ContextHolder;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.UserTrackerFactory;

/**
 * 接口声明类；
 */
public class PassportSdkFacade {

    /**
     * 当前的Context
     */
    private static Context appContext;
    /**
     * Null until init sets it or isMainProcess works it out from the process name; after that the
     * cached value is used.
     */
    private static Boolean mainProcess;
    /**
     * 用于展示提示信息的回调
     */
    public static UiCallback callback;
    /**
     * At most one receiver object exists; registerPushReceiver reuses it, and
     * unregisterPushReceiver clears it only after a successful unregister.
     */
    private static PushLogoutReceiver logoutReceiver;

    /**
     * 初始化配置信息
     *
     * @param params 配置信息,
     * @param extra  全局的登陆监听
     */
    public static void init(Context context, PassportConfig params, com.iqiyi.passportsdk.hostapi.LoginCallback extra, boolean isMainProcess) {
        // The holder must be set first, because the next line reads appContext back from it.
        ContextHolder.setAppContext(context);
        mainProcess = isMainProcess;
        appContext = ContextHolder.getAppContext();
        // Runs in every process, unlike the block below.
        com.iqiyi.passportsdk.http.ServerHost.init(appContext);
        // Only the main process loads the user and fills the registry; other processes read the
        // user through PsdkContentProvider in getCurrentUser.
        if (isMainProcess) {
            UserManager.getInstance().loadUserInfo(params.userStore);
            PassportRegistry.getInstance().setDeviceInfo(params.deviceInfo);
            PassportRegistry.getInstance().setHttpClient(new PBHttpProxy());
            PassportRegistry.getInstance().setHost(params.host);
            PassportRegistry.getInstance().setUiConfig(params.uiConfig);
            PassportRegistry.getInstance().setLogger(params.logger);
            PassportRegistry.getInstance().setNotifier(params.notifier);
            if (extra != null) {
                addLoginListener(extra);
            }
            registerService(IPBAPI.class);
            registerService(HttpAuthApi.class);
            // AuthChecker.init runs through StringUtils2.runAsync. The cast requires getAppContext
            // to return an Application, or it throws ClassCastException.
            StringUtils2.runAsync(new Runnable() {
                @Override
                public void run() {
                    AuthChecker.init((Application) getAppContext());
                }
            });
            PassportInitializer.initialized = true;
            PingbackSender.sendLaunchState();
            // getConfig returns the host set a few lines above, so this must come after setHost; a
            // null session config is replaced by a default SessionConfig.
            SessionConfig session = getConfig().getSession().getSessionConfig();
            if (session != null) {
                SessionConfigHolder.getInstance().setSessionConfig(session);
            } else {
                SessionConfigHolder.getInstance().setSessionConfig(new SessionConfig());
            }
            AuthChecker.initPassportFirstLogic();
        }

        // Installed in every process, whatever isMainProcess is.
        UserTrackerFactory.get().setSdkUserTrackerFactory(new UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public UserTrackerFactory.ISdkUserTracker create() {
                return new UserTracker();
            }
        });
    }

    /**
     * 登录
     *
     * @param cookie 客户端产生的cookie；
     */
    public static void login(String cookie, LoginCallback callback) {
        // Plain login: needAuth false, an empty source, and needSendCall false by way of
        // loginWithSource and loginFull.
        loginWithSource(cookie, false, "", callback);
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        return new UserInfo(getCurrentUser());
    }

    /**
     * 获取业务后台接口的封装
     */
    public static IPBAPI getPbApi() {
        return getService(IPBAPI.class);
    }

    /**
     * 获取Http引擎
     */
    public static HttpExecutor getHttpClient() {
        return PassportRegistry.getInstance().getHttpClient();
    }

    /**
     * 获取config
     */
    public static DeviceInfo getPassportProfile() {
        return PassportRegistry.getInstance().getDeviceInfo();
    }

    /**
     * 是否已登录；
     * true：已登陆；
     * fasle：未登录；
     */
    public static boolean isLogin() {
        // Any user status other than LOGIN, such as LOGOUT, gives false.
        return getCurrentUser().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess() {
        if (mainProcess == null) {
            // The main process is the one whose name equals the package name; for example, process
            // "a.b:remote" of package "a.b" gives false. The result is cached.
            mainProcess = getAppContext().getPackageName().equals(StringUtils2.getProcessName(getAppContext()));
        }
        return mainProcess;
    }

    public static DebugLogger getAccountModule() {
        return PassportRegistry.getInstance().getLogger();
    }

    private static void warnNonMainProcessCall() {
        PassportLog.logPassport("", "非主进程中非法调用登录API");
        // The message is always logged; the debug toast appears only in debug builds and only when
        // callback is set, and it is posted through StringUtils2.handler.
        if (PassportLog.isDebug() && callback != null) {
            StringUtils2.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.showDebugToast("非主进程中非法调用登录API");
                }
            });

        }
    }

    public static MessageNotifier getDeviceModule() {
        return PassportRegistry.getInstance().getNotifier();
    }

    public static UiConfig getSessionModule() {
        return PassportRegistry.getInstance().getUiConfig();
    }

    public static void unregisterPushReceiver() {
        if (logoutReceiver == null) {
            return;
        }
        try {
            // On IllegalArgumentException the exception is only logged and logoutReceiver keeps
            // its value.
            PassportSdkFacade.getAppContext().unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace("", e);
        }
    }

    /**
     * 当前的用户信息
     */
    public static UserInfo getCurrentUser() {
        // In a non-main process each call logs a warning and then asks the content provider for
        // the user.
        if (isMainProcess()) {
            return UserManager.getInstance().getUserInfo();
        } else {
            warnNonMainProcessCall();
            return PsdkContentProvider.queryUserInfo();
        }
    }

    /**
     * 获取当前用户配置信息
     */
    public static PassportHost getConfig() {
        return PassportRegistry.getInstance().getHost();
    }

    /**
     * @param authcookie 客户端产生的cookie；
     * @param callback   登录回调；
     */
    public static void loginWithCallback(String authcookie, LoginCallback callback) {
        // Same call as renewAuthcookie further down.
        PBLoginMgr.getInstance().renewAuthCookie(authcookie, callback, false);
    }

    public static <T> T getService(Class<T> serviceType) {
        return PassportRegistry.getInstance().getExtra(serviceType);
    }

    /**
     * @param authcookie 客户端产生的cookie；
     * @param callback   登录回调；
     */
    public static void loginWithTicket(String authcookie, LoginCallback callback) {
        // Calls the same PBLoginMgr method as refreshUserInfo, but with the first flag fixed to
        // true and the cookie given by the caller.
        PBLoginMgr.getInstance().loginWithFlags(true, authcookie, false, "", callback);
    }

    /**
     * @param authcookie   客户端产生的cookie；
     * @param callback     登录回调；
     */
    public static void loginWithOptions(String authcookie, boolean needSendCall, LoginCallback callback) {
        // loginWithOptions and loginWithSource both funnel into loginFull, each fixing the
        // parameter it does not take: needAuth false here, needSendCall false there.
        loginFull(authcookie, false, "", needSendCall, callback);
    }

    /**
     * @param authcookie 客户端产生的cookie；
     * @param needAuth   false：主要登陆；  true：简单登陆；
     * @param callback   登录回调；
     */
    public static void loginWithSource(String authcookie, boolean needAuth, String source, LoginCallback callback) {
        loginFull(authcookie, needAuth, source, false, callback);
    }

    /**
     * 具体登陆操作
     *
     * @param authcookie 客户端产生的cookie；
     * @param needAuth   false：主要登陆；  true：简单登陆；
     * @param callback   登录回调；
     */
    public static void loginFull(String authcookie, boolean needAuth, String source, boolean needSendCall, LoginCallback callback) {
        PBLoginMgr.getInstance().loginWithCookieAndFlags(authcookie, needAuth, source, needSendCall, callback);
    }

    /**
     * 获取SDK所需使用的Android系统的context；
     *
     * @return application
     */
    public static Context getAppContext() {
        // Lookup order is the field, then Model.appContext, then ContextHolder, then QyContext,
        // and only the last step is logged. The fallbacks never write the field, so the lookup
        // repeats on each call until init sets it.
        Context context = appContext;
        if (context == null) {
            context = Model.appContext;
            if (context == null) {
                context = ContextHolder.getAppContext();
            }
            if (context == null) {
                PassportLog.logPassport("", "context is null");
                context = QyContext.getAppContext();
            }
        }
        return context;
    }

    public static void registerPushReceiver(Activity activity) {
        // The receiver is built once, with the first activity passed in; later calls reuse it and
        // register it again.
        if (logoutReceiver == null) {
            logoutReceiver = new PushLogoutReceiver(activity);
        }
        try {
            // Any exception during registration is only logged.
            PassportSdkFacade.getAppContext().registerReceiver(logoutReceiver, new IntentFilter(""));
        } catch (Exception e) {
            ExceptionLogger.printStackTrace("", e);
        }
    }

    public static void saveUserInfo(final UserInfo info) {
        // Saves synchronously (async false) with no completion listener.
        saveUserInfoWithCallback(info, false, null);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfoWithCallback(final UserInfo info, boolean async, LoginEndListener callback) {
        UserManager.getInstance().updateUserInfo(info, async, callback);
    }

    public static void registerService(Class serviceTrace) {
        PassportRegistry.getInstance().registerExtra(serviceTrace);
    }

    /**
     * 退出登陆，后台操作；
     */
    public static void logout(int logoutReason) {
        // Keeps the cookie cache and marks the user as LOGOUT through logoutWithStatus.
        logoutWithFlag(false, logoutReason);
    }

    /**
     * 退出登陆，后台操作；
     *
     * @param cancleCookieCache 是否结束全局的cookiebroker；
     */
    public static void logoutWithFlag(boolean cancleCookieCache, int logoutReason) {
        logoutWithStatus(cancleCookieCache, UserInfo.USER_STATUS.LOGOUT, logoutReason);
    }

    /**
     * 退出登陆，后台操作；
     *
     * @param cancleCookieCache 是否结束全局的cookiebroker；
     * @param isLogoutFromPassport 是否是passport客户端内部操作的登出
     */
    public static void logoutWithOptions(boolean cancleCookieCache, boolean isLogoutFromPassport, int logoutReason) {
        // The only logout variant that passes isLogoutFromPassport, and it calls performLogout
        // rather than logoutWithUserStatus.
        PBLoginMgr.getInstance().performLogout(cancleCookieCache, UserInfo.USER_STATUS.LOGOUT, isLogoutFromPassport, logoutReason);
    }

    /**
     * 退出登陆，后台操作；
     *
     * @param cancleCookieCache 是否结束全局的cookiebroker；
     * @param status            是否是过期
     */
    public static void logoutWithStatus(boolean cancleCookieCache, UserInfo.USER_STATUS status, int logoutReason) {
        PBLoginMgr.getInstance().logoutWithUserStatus(cancleCookieCache, status, logoutReason);
    }

    public static void addLoginListener(com.iqiyi.passportsdk.hostapi.LoginCallback loginListener) {
        PBLoginMgr.getInstance().setLoginListener(loginListener);
    }

    public static void refreshUserInfo(boolean force, @NonNull LoginCallback callback) {
        // Uses the stored cookie from PBUtil.getCookieQencry; force becomes the first flag of
        // loginWithFlags.
        PBLoginMgr.getInstance().loginWithFlags(force, PBUtil.getCookieQencry(), false, "", callback);
    }

    public static void verifyLogin(@NonNull LoginCallback callback) {
        PBLoginMgr.getInstance().checkAndLogin(callback);
    }

    private static class PushLogoutReceiver extends BroadcastReceiver {
        private Activity activity;

        public PushLogoutReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns at once when the action extra is empty; only the "passport" action is
            // handled, and any other value does nothing.
            String passportAction = StringUtils2.getStringExtra(intent, "");
            if (StringUtils2.isEmpty(passportAction)) {
                return;
            }
            if ("passport".equals(passportAction)) {
                String body = StringUtils2.getStringExtra(intent, "");
                PassportLog.logPassport("", "receive logout push msg, intent to show dialog and logout, body is : " + body);

                // When no user is signed in, the message is ignored; otherwise a non-empty body is
                // shown through callback.showToast, and a null callback means it is only logged.
                if (!isLogin()) {
                    PassportLog.logPassport("", "current is not login ,so not show PushLogoutMsgReceiver");
                    return;
                }
                if (!TextUtils.isEmpty(body) && callback != null) {
                    callback.showToast(body);
                } else {
                    PassportLog.logPassport("", "receive logout push msg, but body is null");
                }
            }
        }
    }


    // The same calls under the other names that the screens use.

    public static Context getApplicationContext() {
        return getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static IPBAPI getBaseApi() {
        return getPbApi();
    }

    public static DeviceInfo getClientInfo() {
        return getPassportProfile();
    }

    public static MessageNotifier getMessageNotifier() {
        return getDeviceModule();
    }

    public static UserInfo copyCurrentUser() {
        // Same as getUserInfo.
        return new UserInfo(getCurrentUser());
    }

    public static void setCurrentUser(UserInfo info) {
        // Same as saveUserInfo: synchronous and with no listener.
        saveUserInfo(info);
    }

    /** The host's client (its sign-in SDKs, permissions, switches). */
    public static com.iqiyi.passportsdk.PassportManager.Client getClient() {
        return com.iqiyi.passportsdk.PassportManager.getClient();
    }

    public static com.iqiyi.passportsdk.PassportManager.Client getSdkConfig() {
        return getClient();
    }

    public static com.iqiyi.passportsdk.PassportManager.Client getSdkModule() {
        return getClient();
    }

    /**
     * Returns the PassportManager client, not a PassportSdkFacade.
     */
    public static com.iqiyi.passportsdk.PassportManager.Client getInstance() {
        return getClient();
    }

    /** Checks the signed-in cookie with the server and reads the user's info again. */
    public static void authAndUpdateUserInfo(LoginCallback callback) {
        PBLoginMgr.getInstance().checkAndLogin(callback);
    }

    /**
     * Checks that the signed-in cookie is still good: with refresh the user's info is read again
     * (a refused cookie signs the user out), else the server is only asked.
     */
    public static void registerCallback(boolean refresh, LoginCallback callback) {
        if (refresh) {
            PBLoginMgr.getInstance().checkAndLogin(callback);
        } else {
            PBLoginMgr.getInstance().checkAuthStatus2(callback);
        }
    }

    /** The app's one-argument form (comic cache clearing, the re-login check at start): with refresh. */
    public static void unregisterCallback(LoginCallback callback) {
        // Ends up in checkAndLogin, just as verifyLogin and authAndUpdateUserInfo do.
        registerCallback(true, callback);
    }

    /** Swaps the cookie for a renewed one and signs in with it. */
    public static void renewAuthcookie(String authcookie, LoginCallback callback) {
        PBLoginMgr.getInstance().renewAuthCookie(authcookie, callback, false);
    }

    public static <T> T createApi(Class<T> apiType) {
        // Reads from the same registry that registerService fills; in the main process init
        // registers IPBAPI and HttpAuthApi.
        return getService(apiType);
    }
}
