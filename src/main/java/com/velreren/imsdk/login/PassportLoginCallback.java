/*
 * Entry points for account events. onUserLogin logs the current account with its secrets masked,
 * runs LoginUtils.realUserLogin on the calling thread, and checks account completeness on a new
 * thread. onUserLogout starts a new thread that logs out of the IM server through accountChanged.
 */
package com.velreren.imsdk.login;

import com.iqiyi.hcim.core.im.HCLogin;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.http.helper.RosterHttpHelper;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class PassportLoginCallback {

    /**
     * Both outcomes are only logged; nothing else reacts to a failed logout.
     */
    private static void logoutXmpp() {
        LoginUtils.logoutXmpp(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                IMLog.debug("PassportLoginCallback", "logoutXMPP success, account change.");
            }

            @Override
            public void onLogoutFailure(HCLogin.ResultCode code) {
                IMLog.debug("PassportLoginCallback", "logoutXMPP error, account change.");
            }
        });
    }

    static void accountChanged() {
        logoutXmpp();
    }

    public static void onUserLogin() {
        String tag = "PassportLoginCallback";

        IMLog.info(tag, "onUserLogin in");
        IMLog.info(tag, "onUserLogin UID: " + UserInfo2.getUid());
        IMLog.info(tag, "onUserLogin Account: " + UserInfo2.getNickname());
        IMLog.info(tag, "onUserLogin Authcookie: " + LoginUtils.mask(UserInfo2.getAuthCookie()));
        IMLog.info(tag, "onUserLogin qiyiID: " + UserInfo2.getEmptyKey());
        IMLog.info(tag, "onUserLogin AToken: " + LoginUtils.mask(UserInfo2.getAuthToken()));

        //login xmpp here
        LoginUtils.realUserLogin();

        //need complete account
        new Thread() {
            @Override
            public void run() {
                // Runs on its own thread so the caller is not blocked. realUserLogin has already
                // run synchronously by the time this starts.
                RosterHttpHelper.hasCompleteAccount(UserInfo2.getUid());
            }
        }.start();


        IMLog.info(tag, "onUserLogin out");
    }

    public static void onUserLogout() {
        String tag = "PassportLoginCallback";

        IMLog.info(tag, "onUserLogout in");

        new Thread() {
            @Override
            public void run() {

                // The logout runs off the calling thread, so onUserLogout returns before the
                // HCLogin logout finishes.
                accountChanged();
            }
        }.start();

        IMLog.info(tag, "onUserLogout out");
    }
}
