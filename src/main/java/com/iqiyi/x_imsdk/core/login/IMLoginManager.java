/*
 * Lazily created singleton whose login entry point, for a logged-in user only, switches the
 * database to that user and then starts the XMPP login.
 */
package com.iqiyi.x_imsdk.core.login;

import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class IMLoginManager {

    private static volatile IMLoginManager instance;

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this at once.
     */
    public static IMLoginManager getInstance() {
        if (instance == null) {
            synchronized (IMLoginManager.class) {
                if (instance == null) {
                    instance = new IMLoginManager();
                }
            }
        }
        return instance;
    }

    private IMLoginManager() {
    }

    public void login() {
        if (!IMUserInfoUtils.hasUserLogin()) {
            IMLog.i("IMLoginManager", "connectXmpp user not login, return");
            return;
        }
        // init db
        IMLoginUtils.changeDB();

        IMLoginUtils.loginXMPP();
    }

}
