package com.iqiyi.x_imsdk.core.login;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.x_imsdk.core.http.helper.RosterHttpHelper;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;

/**
 * Reacts to account login and logout: on login it logs the user's identifiers with credentials
 * masked, runs the login flow on the calling thread and checks the account on a background thread;
 * on logout it logs out of the IM server on a background thread. Both logout outcome callbacks
 * only write a log line.
 */
public class PassportLoginCallback {

    /**
     * 用户登录
     */
    public static void onUserLogin() {
        IMLog.i("PassportLoginCallback", "onUserLogin in");
        IMLog.i("PassportLoginCallback", "onUserLogin UID: " + IMUserInfoUtils.getUserId());
        IMLog.i("PassportLoginCallback", "onUserLogin Account: " + IMUserInfoUtils.getUserName());
        IMLog.i("PassportLoginCallback", "onUserLogin Authcookie: " + IMLoginUtils.maskSecret(IMUserInfoUtils.getUserAuthCookie()));
        IMLog.i("PassportLoginCallback", "onUserLogin qiyiID: " + IMUserInfoUtils.getQiyiId());
        IMLog.i("PassportLoginCallback", "onUserLogin AToken: " + IMLoginUtils.maskSecret(IMUserInfoUtils.getUserAToken()));
        // 实际执行user login
        IMLoginUtils.realUserLogin();

        // 判断账号登陆
        new Thread() {
            @Override
            public void run() {
                // Starts after realUserLogin has returned, on its own thread so the caller does
                // not wait for the check.
                RosterHttpHelper.checkAccountExist(IMUserInfoUtils.getUserId());
            }
        }.start();

        IMLog.i("PassportLoginCallback", "onUserLogin out");
    }

    /**
     * 用户登出
     */
    public static void onUserLogout() {
        IMLog.i("PassportLoginCallback", "onUserLogout in");
        //logout xmpp
        new Thread() {
            @Override
            public void run() {
                // The logout request is made off the calling thread, so onUserLogout returns
                // before its result arrives.
                logoutXMPP();
            }
        }.start();

        IMLog.i("PassportLoginCallback", "onUserLogout out");
    }

    /**
     * logout xmpp
     */
    private static void logoutXMPP() {
        IMLoginUtils.logoutIMServer(new IMCallbackHC.LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                IMLog.d("PassportLoginCallback", "logoutXMPP success, account change.");
            }

            @Override
            public void onLogoutError(HCLogin.ResultCode resultCode) {
                IMLog.d("PassportLoginCallback", "logoutXMPP error, account change.");
            }
        });
    }

}
