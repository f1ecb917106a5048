/*
 * Drives the IM login lifecycle on top of HCSDK and HCLogin. initXmpp configures and starts the
 * SDK and registers a callback that calls realUserLogin once the service finishes initializing.
 * realUserLogin refreshes the HTTP client, starts the message service and calls
 * LoginManager2.connectXmpp, which opens the database through initDatabases and then calls
 * loginXmpp. loginXmpp uses isUserChanged, which keeps the last seen login flag, uid and token in
 * static fields, to decide whether the existing connection can be kept. login2 and logoutXmpp wrap
 * HCLogin calls and forward the results to listeners.
 */
package com.velreren.imsdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.config.ClientConfig;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.database.DbHelper;
import com.velreren.imsdk.http.ATokenAPI;
import com.velreren.imsdk.http.HttpClientFactory;
import com.velreren.imsdk.service.ServiceController;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class LoginUtils {

    private static final String TAG = "IMLoginUtils";

    /**
     * Snapshot of the last observed login state, read and replaced only inside the synchronized
     * isUserChanged. initialized stays false until the first call fills the snapshot.
     */
    private static long uid;
    private static String atoken;
    private static boolean loggedIn;
    private static boolean initialized;

    // Keeps credentials out of the log output
    static String mask(String secret) {
        // A null or empty secret passes through as text (null becomes the string null, empty stays
        // empty); anything else becomes ***. Logs therefore show whether a value exists without
        // showing its content.
        return TextUtils.isEmpty(secret) ? String.valueOf(secret) : "***";
    }

    /**
     * 登录接口
     *
     */
    public static void login2(String userId, String userToken, final LoginListener listener) {
        // A null listener is allowed; the results are then dropped.
        HCLogin.Callback callback = new HCLogin.Callback() {
            @Override
            public void onFailure(HCLogin.ResultCode code) {
                if (listener != null) {
                    listener.onLoginFailure(code);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        };
        // Uses a default ImDevice and marks the login as manual. loginXmpp passes the auth cookie
        // here as userToken.
        ImDevice imDevice = new ImDevice();
        ImLoginInfo imLoginInfo = new ImLoginInfo(userId, userToken, ImLoginInfo.LoginType.manual);
        IMLog.info(TAG, "[PP][Handler][Login] onUserLogin: " + imLoginInfo);
        HCLogin.getInstance().login(imLoginInfo, imDevice, callback);
    }

    public static synchronized boolean isUserChanged() {
        // The first call only records the current state and reports a change, so the first
        // loginXmpp always goes on to log in.
        if (!initialized) {
            loggedIn = UserInfo2.isLoggedIn();
            uid = UserInfo2.getUid();
            atoken = UserInfo2.getAuthToken();
            IMLog.info(TAG, "[PP][Service] initialize isUserChanged: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            initialized = true;
            return true;
        }

        // Checks run in the order login flag, uid, token. The first difference refreshes all three
        // fields and returns true, so one call reports at most one change. Example: cached uid 100
        // logged in, now uid 200 logged in, passes the flag check and is caught by the uid check.
        if (loggedIn != UserInfo2.isLoggedIn()) {
            IMLog.info(TAG, "[PP][Service] Login Status changed from: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            loggedIn = UserInfo2.isLoggedIn();
            uid = UserInfo2.getUid();
            atoken = UserInfo2.getAuthToken();
            IMLog.info(TAG, "[PP][Service] Login Status changed to: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            return true;
        }

        // The uid is compared only while logged in, so a uid change while logged out does not
        // count here, though a token change can still be caught below.
        if (UserInfo2.isLoggedIn() && uid != UserInfo2.getUid()) {
            IMLog.info(TAG, "[PP][Service] UID changed from: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            loggedIn = UserInfo2.isLoggedIn();
            uid = UserInfo2.getUid();
            atoken = UserInfo2.getAuthToken();
            IMLog.info(TAG, "[PP][Service] UID changed to: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            return true;
        }
        // TextUtils.equals treats two nulls as equal, so a token that stays null is not reported
        // as a change.
        if (!TextUtils.equals(atoken, UserInfo2.getAuthToken())) {
            IMLog.info(TAG, "[PP][Service] Atoken changed from: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            loggedIn = UserInfo2.isLoggedIn();
            uid = UserInfo2.getUid();
            atoken = UserInfo2.getAuthToken();
            IMLog.info(TAG, "[PP][Service] Atoken changed to: " +
                    "isLogin = " + loggedIn
                    + "; uid = " + uid
                    + "; atoken = " + mask(atoken));
            return true;
        }
        return false;
    }

    /**
     * xmpp 登录
     */
    public static void loginXmpp() {
        IMLog.info(TAG, "loginXMPP now, current status is : " + ConnState.getInstance().getConnState());
        // isUserChanged is evaluated first on every call, so its snapshot is refreshed even when
        // the state is not 6001. The old connection is kept only when nothing changed and the
        // state equals 6001.
        if (!isUserChanged() && ConnState.getInstance().getConnState() == 6001) {
            IMLog.info(TAG, "loginXMPP state is VALID, and user has not been changed, keep old connection");
            return;
        }
        // The state is set to 6002 before the credential checks, and this method does not reset it
        // if no login request is sent below.
        ConnState.getInstance().setConnState(6002);
        String nickName = UserInfo2.getNickname();
        String uid = String.valueOf(UserInfo2.getUid());
        String authCookie = UserInfo2.getAuthCookie();
        String atoken = UserInfo2.getAuthToken();

        IMLog.info(TAG, "loginXMPP, authCookie: "
                + nickName
                + " Uid: "
                + uid
                + " authCookie: "
                + mask(authCookie)
                + " Atoken: "
                + mask(atoken));

        // A missing token only triggers a fetch, and this method does not wait for it. The login
        // below depends on the auth cookie, not on the token.
        if (TextUtils.isEmpty(atoken)) {
            ATokenAPI.fetchAccessToken();
        }

        // Without an auth cookie, no login request is made.
        if (!TextUtils.isEmpty(authCookie)) {
            login2(uid, authCookie, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    IMLog.error(TAG, "loginXMPP onLoginSuccess ");
                }

                @Override
                public void onLoginFailure(HCLogin.ResultCode code) {
                    IMLog.error(TAG, "loginXMPP onLoginError " + code);
                }
            });
        }
    }

    public static void realUserLogin() {

        IMLog.debug(TAG, "realUserLogin ");
        // 每次登陆时都要检测http info是否有授权
        if (ClientManager.getConfig() != null && !TextUtils.isEmpty(ClientManager.getConfig().getToken())) {
            // The client is rebuilt only when a client config with a non-empty token exists;
            // otherwise the existing HTTP client is left as it is.
            HttpClientFactory.initRetrofit(UserInfo2.getAuthCookie(), ClientManager.getConfig().getToken());
        }

        IMLog.info(TAG, "start PPMessageService ");
        // The service is started before connectXmpp, which returns early for a logged-out user, so
        // the service starts either way.
        ServiceController.start();

        LoginManager2.getInstance().connectXmpp();
    }


    public static void logoutXmpp(final LogoutListener listener) {
         // Both outcomes are logged here as well as forwarded, and a null listener is allowed.
         HCLogin.Callback callback = new HCLogin.Callback() {
            @Override
            public void onFailure(HCLogin.ResultCode code) {
                IMLog.error(TAG, "logoutIMServer failure: " + code);
                if (listener != null) {
                    listener.onLogoutFailure(code);
                }
            }

            @Override
            public void onSuccess() {
                IMLog.info(TAG, "logoutIMServer success!");
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }
        };
        IMLog.info(TAG, "logoutIMServer XMPP ");
        HCLogin.getInstance().logout(callback);
    }

    public static void initDatabases() {
        // Compares the database name in use with the one built for the current user. If they
        // differ, the old database is closed before the new one opens; otherwise the same name is
        // reopened. The write lock keeps holders of ContextHolder's read lock out during the
        // switch, and finally releases it even if open throws.
        String previousDbName = DbHelper.getDbName();
        String newDbName = DbHelper.buildDbName();
        Log.i(TAG, "initializing databases, newDbName = " + newDbName + ", previousDbName = " + previousDbName);
        ContextHolder.getLock().writeLock().lock();
        try {
            if (!newDbName.equals(previousDbName)) {
                IMLog.debug(TAG, "db name changed, close previous db");
                DbHelper.close(previousDbName);
                DbHelper.open(ContextHolder.getContext(), newDbName);
            } else {
                DbHelper.open(ContextHolder.getContext(), previousDbName);
            }
        } finally {
            ContextHolder.getLock().writeLock().unlock();
        }
    }

    /**
     * 初始化XMPP
     */
    public static void initXmpp(Context context, ClientConfig config) {
        IMLog.debug(TAG, "initXmpp");

        // The callback is registered only if the binder already exists. When the binder is null,
        // only the SDK init, service start and time sync below happen.
        IMBinder service = IMService.getImBinder();
        if (service != null) {
            service.setImServiceCallback(() -> {
                Log.i(TAG, "initXmpp, IMService start onInitComplete");
                // When initialization completes, a logged-out user stops here; otherwise
                // realUserLogin runs the full login path.
                if (!UserInfo2.isLoggedIn()) {
                    Log.i(TAG, "initPP user not login, return");
                    return;
                }


                LoginUtils.realUserLogin();
            });
        }
        // Maps ClientConfig values onto HCConfig: user id to service name, app id to client
        // version, API version to unique id, and platform to business. Debugging is always
        // enabled.
        HCConfig hcConfig = new HCConfig();
        hcConfig.setDebuggerEnable(true);

        hcConfig.setResource("phone");
        hcConfig.setServiceName(config.getUserId());
        hcConfig.setClientVersion(config.getAppId());
        hcConfig.setUniqueId(config.getApiVersion());
        hcConfig.setBusiness(config.getPlatform());
        // 指明 tcp 的连接鉴权方式
        hcConfig.setAuthType(Connector.SaslType.PASSPORT);

        // The host map is set only when the extra-params map is non-null and non-empty.
        if (config.getExtraParams() != null
                && config.getExtraParams().size() > 0) {
            hcConfig.setHostMap(config.getExtraParams());
        }

        // Runs before ServiceController.start and the time sync below.
        HCSDK.init(context, hcConfig);


        IMLog.info(TAG, "start PPMessageService ");
        IMLog.info("IM_BADA", "start PPMessageService ");
        // realUserLogin also calls ServiceController.start, so a path that goes through both
        // starts the service twice.
        ServiceController.start();

        IMStandardTimeUtils.syncTimeDiff(context);
    }


}
