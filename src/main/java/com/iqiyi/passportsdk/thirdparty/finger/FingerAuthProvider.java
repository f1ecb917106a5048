package com.iqiyi.passportsdk.thirdparty.finger;

import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.video.module.icommunication.Callback;

/**
 * The device side of the finger sign-in (FingerLoginHelper): the server's FIDO request goes to the
 * FIDO client through FingerPassportUtils (register when the finger is set up, sign-in when it is
 * used), which answers the UAF response, "cancel" when the user backed out, or "" when the finger
 * failed. The request's extra data stays with the session; the FIDO client takes only the request.
 */
public class FingerAuthProvider {

    public static void register(String requestData, String extra, Callback<String> callback) {
        FingerPassportUtils.registerToFido(requestData, PassportSdkFacade.isLogin(), callback);
    }

    public static void verify(String requestData, String extra, Callback<String> callback) {
        FingerPassportUtils.loginByFinger(requestData, PassportSdkFacade.isLogin(), callback);
    }
}
