package com.iqiyi.psdk.base;

import android.content.Context;

import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;

/**
 * Passport's short facade: the app, the current user, and what the host app handed in at init
 * (client, device getter, UI config, base core, http proxy).
 */
public class PB {
    /** 0 before init; 3 once the main process has its UI and http apis. */
    public static volatile int sInitState;

    public static Context app() {
        return PassportSdkFacade.getAppContext();
    }

    public static UserInfo user() {
        return PassportSdkFacade.getCurrentUser();
    }

    public static UserInfo cloneUserInfo() {
        return new UserInfo(user());
    }

    public static boolean isLogin() {
        return PassportSdkFacade.isLogin();
    }

    public static boolean isMainProcess() {
        return PassportSdkFacade.isMainProcess();
    }

    public static void setCurrentUser(UserInfo user) {
        PassportSdkFacade.saveUserInfo(user);
    }

    /** Signs in with {@code authcookie}: the user's info is fetched and becomes the current user. */
    public static void loginByAuth(String authcookie, RequestCallback callback) {
        PBLoginMgr.getInstance().loginWithCookie(authcookie, callback);
    }

    /** Signs the current user out (the client's own action). */
    public static void logout() {
        PassportSdkFacade.logout(1);
    }

    public static IClient client() {
        return ClientDelegate.getInstance().getClient();
    }

    public static IContext getter() {
        return ClientDelegate.getInstance().getGetter();
    }

    public static IUIConfig uiconfig() {
        return ClientDelegate.getInstance().getUIConfig();
    }

    public static IBaseCore basecore() {
        return ClientDelegate.getInstance().getBaseCore();
    }

    public static IHttpProxy getHttpProxy() {
        return ClientDelegate.getInstance().getHttpProxy();
    }

    /** Registers a request interface of the SDK: PassportSdkFacade.getService hands out its requests. */
    public static void addHttpApi(Class<?> api) {
        PassportSdkFacade.registerService(api);
    }
}
