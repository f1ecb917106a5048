/*
 * Drives the connection to the IM server: initXmpp configures and starts the SDK and registers a
 * callback that, once the service reports init complete, runs realUserLogin for a logged-in user.
 * realUserLogin leads through IMLoginManager.login to changeDB, which reopens the user's database
 * under a write lock, and then to loginXMPP. loginXMPP keeps the existing connection when
 * isUserChanged finds the same login state, uid and atoken and the connection is valid; otherwise
 * it marks the state connecting and logs in with the uid and auth cookie. Static fields hold the
 * last seen user snapshot that isUserChanged compares against.
 */
package com.iqiyi.x_imsdk.core.login;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.iqiyi.x_imsdk.core.api.IMConfig;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.iqiyi.x_imsdk.core.db.helper.IMCommonDBHelper;
import com.iqiyi.x_imsdk.core.http.ATokenAPI;
import com.iqiyi.x_imsdk.core.http.IMAPI;
import com.iqiyi.x_imsdk.core.service.ServiceController;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;

public class IMLoginUtils {

    /**
     * False until the first isUserChanged call, which only records the snapshot and reports a
     * change.
     */
    private static boolean isInited = false;

    /**
     * Snapshot of the user last seen by isUserChanged, compared against current values on each
     * later call.
     */
    private static boolean isLogin;
    private static long userId;
    private static String atoken;


    /**
     * Wraps the optional caller callback in an HCLogin callback that forwards success or the
     * result code, then starts a manual-type login with a new ImDevice; with a null callback the
     * outcome is dropped.
     */
    public static void loginIMServer(String userName, @NonNull String token, @Nullable final IMCallbackHC.LoginCallback callback) {
        HCLogin.Callback loginCallback = new HCLogin.Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(HCLogin.ResultCode resultCode) {
                if (callback != null) {
                    callback.onLoginError(resultCode);
                }
            }
        };

        ImDevice imDevice = new ImDevice();
        ImLoginInfo loginInfo = new ImLoginInfo(userName, token, ImLoginInfo.LoginType.manual);
        IMLog.i("IMLoginUtils", "[PP][Handler][Login] onUserLogin: " +loginInfo);
        HCLogin.getInstance().login(loginInfo, imDevice, loginCallback);
    }

    /**
     * Same forwarding pattern as loginIMServer, except that failure and success are also logged
     * before the optional callback runs.
     */
    public static void logoutIMServer(final IMCallbackHC.LogoutCallback callback) {
        HCLogin.Callback  cb = new HCLogin.Callback() {
            @Override
            public void onFailure(HCLogin.ResultCode resultCode) {
                IMLog.e("IMLoginUtils", "logoutIMServer failure: " + resultCode);
                if (callback != null) {
                    callback.onLogoutError(resultCode);
                }
            }

            @Override
            public void onSuccess() {
                IMLog.i("IMLoginUtils", "logoutIMServer success!");
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
            }
        };

        IMLog.i("IMLoginUtils", "logoutIMServer XMPP ");
        HCLogin.getInstance().logout(cb);
    }

    /**
     *  切换下 db 名字
     */
    public static void changeDB() {
        // generate db name
        String previousDBName = IMCommonDBHelper.getDbName();
        String newDBName = IMCommonDBHelper.generateDbName();
        Log.i("IMLoginUtils", "initializing databases, newDbName = " + newDBName +
                ", previousDbName = " + previousDBName);
        // The write lock keeps other users of the shared lock out while the database is closed and
        // reopened; unlocking in finally means a failing open cannot leave it held.
        ContextHolder.getLock().writeLock().lock();
        try {
            // When the generated name differs, the old database is closed before the new one
            // opens; when it matches, the same database is opened again.
            if (!newDBName.equals(previousDBName)) {
                IMLog.d("IMLoginUtils", "db name changed, close previous db");
                // previous db is not under current uid, close it first
                IMCommonDBHelper.close(previousDBName);
                IMCommonDBHelper.open(ContextHolder.getContext(), newDBName);
            } else {
                IMCommonDBHelper.open(ContextHolder.getContext(), previousDBName);
            }
        } finally {
            ContextHolder.getLock().writeLock().unlock();
        }
    }

    /**
     * 登陆 xmpp
     */
    public static void loginXMPP() {

        // isUserChanged is evaluated first in the check below, so its snapshot is refreshed on
        // every call even when the connection state ends the method early.
        IMLog.i("IMLoginUtils", "loginXMPP now, current status is : "+ ConnState.getInstance().getConnState());

        //获取一次登陆状态
        // 6001: connection valid
        if (!isUserChanged() && ConnState.getInstance().getConnState() == 6001) {
            IMLog.i("IMLoginUtils", "loginXMPP state is VALID, and user has not been changed, keep old connection");
            return;
        }
        // 6002: connecting
        ConnState.getInstance().setConnState(6002);

        //登陆 xmpp
        String account = IMUserInfoUtils.getUserName();
        // Reached only when the user changed or the connection is not valid; by now the state is
        // marked connecting.
        String uid = String.valueOf(IMUserInfoUtils.getUserId());
        String authCookie = IMUserInfoUtils.getUserAuthCookie();
        String token = IMUserInfoUtils.getUserAToken();
        IMLog.i("IMLoginUtils", "loginXMPP, authCookie: " + account + " Uid: " + uid +
                " authCookie: " + maskSecret(authCookie) + " Atoken: " + maskSecret(token));

        // A missing atoken triggers a fetch for this uid; the login below goes ahead either way
        // and sends the auth cookie as its token.
        if (TextUtils.isEmpty(token)) {
            ATokenAPI.fetchAToken(uid);
        }

        // Without an auth cookie no login is attempted, and this method leaves the state at the
        // connecting value set above.
        if (!TextUtils.isEmpty(authCookie)) {
            IMLoginUtils.loginIMServer(uid, authCookie, new IMCallbackHC.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    IMLog.e("IMLoginUtils", "loginXMPP onLoginSuccess ");
                }

                @Override
                public void onLoginError(HCLogin.ResultCode resultCode) {
                    IMLog.e("IMLoginUtils", "loginXMPP onLoginError " + resultCode);
                }
            });
        }
    }


    /**
     * Synchronized because the snapshot fields are static and shared. Returns true on the first
     * call and whenever the login flag, the uid (only while logged in) or the atoken differs,
     * refreshing all three fields first. Example: snapshot logged in, uid 100, atoken a; now
     * logged in, uid 100, atoken b, so the first two checks pass and the atoken check returns true
     * with the snapshot becoming 100 and b.
     */
    public static synchronized boolean isUserChanged() {
        if (!isInited) {
            isLogin = IMUserInfoUtils.hasUserLogin();
            userId = IMUserInfoUtils.getUserId();
            atoken = IMUserInfoUtils.getUserAToken();
            IMLog.i("IMLoginUtils", "[PP][Service] initialize isUserChanged: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
            isInited = true;
            return true;
        } else {
            if (isLogin != IMUserInfoUtils.hasUserLogin()) {
                IMLog.i("IMLoginUtils", "[PP][Service] Login Status changed from: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                isLogin = IMUserInfoUtils.hasUserLogin();
                userId = IMUserInfoUtils.getUserId();
                atoken = IMUserInfoUtils.getUserAToken();
                IMLog.i("IMLoginUtils", "[PP][Service] Login Status changed to: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                return true;
            }
            // The uid is compared only while logged in; when logged out only the atoken check can
            // still report a change.
            if (IMUserInfoUtils.hasUserLogin()) {
                if (userId != IMUserInfoUtils.getUserId()) {
                    IMLog.i("IMLoginUtils", "[PP][Service] UID changed from: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                    isLogin = IMUserInfoUtils.hasUserLogin();
                    userId = IMUserInfoUtils.getUserId();
                    atoken = IMUserInfoUtils.getUserAToken();
                    IMLog.i("IMLoginUtils", "[PP][Service] UID changed to: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                    return true;
                }
            }

            // TextUtils.equals treats two nulls as equal, so an atoken that stays null reports no
            // change.
            if (!TextUtils.equals(atoken, IMUserInfoUtils.getUserAToken())) {
                IMLog.i("IMLoginUtils", "[PP][Service] Atoken changed from: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                isLogin = IMUserInfoUtils.hasUserLogin();
                userId = IMUserInfoUtils.getUserId();
                atoken = IMUserInfoUtils.getUserAToken();
                IMLog.i("IMLoginUtils", "[PP][Service] Atoken changed to: " + "isLogin = " + isLogin + "; uid = " + userId + "; atoken = " + maskSecret(atoken));
                return true;
            }
            return false;
        }
    }

    // keeps credentials out of the log, only tells whether one is present
    static String maskSecret(String secret) {
        return TextUtils.isEmpty(secret) ? "<empty>" : "<hidden>";
    }


    /**
     * Registers the init-complete callback on the service binder, builds the HCConfig from the
     * given IMConfig, initializes HCSDK, starts the message service and syncs the time difference.
     * If IMService returns no binder, no callback is registered and this method starts no login.
     */
    public static void initXmpp(Context context, IMConfig config) {
        IMLog.d("IMLoginUtils", "initXmpp");

        // 设置初始化回调
        IMBinder imBinder = IMService.getImBinder();
        if (null != imBinder) {
            imBinder.setImServiceCallback(new IMBinder.ImServiceCallback() {

                @Override
                public void onInitComplete() {
                    Log.i("IMLoginUtils", "initXmpp, IMService start onInitComplete");

                    // Login runs only if a user is already logged in when the service finishes
                    // init.
                    if (!IMUserInfoUtils.hasUserLogin()){
                        Log.i("IMLoginUtils", "initPP user not login, return");
                        return;
                    }
                    realUserLogin();
                }
            });
        }

        HCConfig hcConfig = new HCConfig();
        hcConfig.setDebuggerEnable(true);
        hcConfig.setResource("phone");
        hcConfig.setServiceName(config.getServiceName());
        hcConfig.setClientVersion(config.getClientVersion());
        hcConfig.setUniqueId(config.getDeviceId());
        hcConfig.setBusiness(config.getBusiness());
        hcConfig.setAuthType(Connector.SaslType.PASSPORT);
        // 测试环境
        if (config.getTestHostMap() != null && config.getTestHostMap().size()>0) {
            // Runs only for a non-null, non-empty test map; otherwise setHostMap is not called.
            hcConfig.setHostMap(config.getTestHostMap());
        }

        HCSDK.init(context, hcConfig);

        // 启动服务
        IMLog.i("IMLoginUtils", "start PPMessageService ");
        ServiceController.start();

        // 同步时间
        IMStandardTimeUtils.syncTimeDiff(context);

    }


    /**
     * Initializes IMAPI with the auth cookie only when a config with a non-empty base URL exists,
     * then starts the service and hands off to IMLoginManager, which checks the logged-in state
     * again before switching the database and logging in.
     */
    public static void realUserLogin() {
        IMLog.d("IMLoginUtils", "realUserLogin ");

        if (IMSDK.getConfig() != null && !TextUtils.isEmpty(IMSDK.getConfig().getBaseUrl())) {
            IMAPI.init(IMUserInfoUtils.getUserAuthCookie(), IMSDK.getConfig().getBaseUrl());
        }

        // 启动服务
        IMLog.i("IMLoginUtils", "start PPMessageService ");
        ServiceController.start();
        IMLoginManager.getInstance().login();

    }


}
