/*
 * Requests a device token for a unique id through the session, each method passing its own fixed
 * flag value; results arrive only through the caller's callback.
 */
package com.iqiyi.passportsdk.thirdparty.fingerauth;

import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.video.module.icommunication.Callback;

public class LoginRequestHelper {

    public static void requestDeviceToken(String uniqueId, Callback<String> ll) {
        // Pingbacks are never forbidden here, while the other two methods take that choice from
        // the caller.
        PassportSdkFacade.getConfig().getSession().requestAuth(uniqueId, false, 45057, ll);
    }

    public static void requestDeviceTokenWithRetry(String uniqueId, boolean forbidPingback, Callback<String> ll) {
        PassportSdkFacade.getConfig().getSession().requestWithFlag(uniqueId, forbidPingback, 45058, ll);
    }

    public static void requestDeviceTokenForced(String uniqueId, boolean forbidPingback, Callback<String> ll) {
        PassportSdkFacade.getConfig().getSession().requestWithFlag(uniqueId, forbidPingback, 45059, ll);
    }


}
