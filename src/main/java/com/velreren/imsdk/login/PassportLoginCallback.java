package com.velreren.imsdk.login;

import com.iqiyi.hcim.core.im.HCLogin;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.http.helper.RosterHttpHelper;
import com.velreren.danmaku.utils.DebugUtils;

public class PassportLoginCallback {

    private static void logoutXmpp() {
        LoginUtils.logoutXmpp(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                DebugUtils.debug("PassportLoginCallback", "logoutXMPP success, account change.");
            }

            @Override
            public void onLogoutFailure(HCLogin.ResultCode code) {
                DebugUtils.debug("PassportLoginCallback", "logoutXMPP error, account change.");
            }
        });
    }

    /**
     * Any account change is handled by dropping the current IM connection.
     */
    static void accountChanged() {
        logoutXmpp();
    }

    /**
     * Runs the XMPP login on the caller's thread, then checks account completeness on a separate
     * thread.
     */
    public static void onUserLogin() {
        String tag = "PassportLoginCallback";

        DebugUtils.info(tag, "onUserLogin in");
        DebugUtils.info(tag, "onUserLogin UID: " + UserInfo2.getUid());
        DebugUtils.info(tag, "onUserLogin Account: " + UserInfo2.getNickname());
        DebugUtils.info(tag, "onUserLogin Authcookie: " + LoginUtils.mask(UserInfo2.getAuthCookie()));
        DebugUtils.info(tag, "onUserLogin qiyiID: " + UserInfo2.getEmptyKey());
        DebugUtils.info(tag, "onUserLogin AToken: " + LoginUtils.mask(UserInfo2.getAuthToken()));

        //login xmpp here
        LoginUtils.realUserLogin();

        //need complete account
        new Thread() {
            @Override
            public void run() {
                // The uid is read when the thread runs, so a later account switch may already be
                // reflected.
                RosterHttpHelper.hasCompleteAccount(UserInfo2.getUid());
            }
        }.start();


        DebugUtils.info(tag, "onUserLogin out");
    }

    /**
     * The logout runs on a new thread, so this returns before it finishes; success and failure are
     * only logged.
     */
    public static void onUserLogout() {
        String tag = "PassportLoginCallback";

        DebugUtils.info(tag, "onUserLogout in");

        new Thread() {
            @Override
            public void run() {

                accountChanged();
            }
        }.start();

        DebugUtils.info(tag, "onUserLogout out");
    }
}
