/*
 * Lazy singleton whose connectXmpp runs the IM connection sequence. It returns at once if the user
 * is not logged in; otherwise it opens the user's database and then calls LoginUtils.loginXmpp.
 */
package com.velreren.imsdk.login;

import com.velreren.imsdk.account.UserInfo2;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class LoginManager2 {

    /**
     * volatile so the double-checked creation in getInstance shows other threads a fully
     * constructed object.
     */
    private volatile static LoginManager2 instance;

    private LoginManager2() {

    }

    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    public void connectXmpp() {
        String tag = "IMLoginManager";
        if (!UserInfo2.isLoggedIn()) {
            IMLog.info(tag, "connectXmpp user not login, return");
            return;
        }

        //init DbFactory
        LoginUtils.initDatabases();
        // Runs after initDatabases, so the current user's database is already open when the login
        // is attempted.
        LoginUtils.loginXmpp();
    }
}
