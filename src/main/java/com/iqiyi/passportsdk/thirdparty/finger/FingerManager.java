package com.iqiyi.passportsdk.thirdparty.finger;

import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerKeystoreHelper;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.psdk.base.PBUtil;

/**
 * The finger sign-in steps of the sign-in pages: the local state (enabled, the key usable, the
 * guide dialog shown, registered) and the server's steps of the finger (FIDO, or the app's own
 * key) sign-in and of setting the finger up, through RegisterManager.
 */
public class FingerManager {

    /** 1: FIDO, 2: the app's own finger key. */
    private static int authType() {
        return RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
    }

    public static boolean isFingerDialogShown() {
        return FingerSDKLoginHelper.isShowFingerDialogAlready();
    }

    public static void setFingerDialogShown(boolean shown) {
        FingerSDKLoginHelper.saveShowFingerDialogAlready(shown);
    }

    public static boolean isFingerLoginEnabled() {
        return FingerLoginHelper2.isFingerLoginEnabled();
    }

    /** The device's finger key exists and the screen lock still guards it. */
    public static boolean isCurrentFingerValid() {
        return FingerKeystoreHelper.hasFingerKey() && FingerKeystoreHelper.isLockScreenSecure();
    }

    public static void checkFingerLoginSupport() {
        FingerSDKLoginHelper.checkSupportFingerType();
    }

    public static boolean matchFingerGuide() {
        return FingerSDKLoginHelper.matchFingerLogin();
    }

    public static void setFingerRegistered(boolean registered) {
        FingerLoginHelper2.setFingerAlreadyRegistered(registered);
    }

    /** Asks the server whether the user's finger credential still holds (its challenge comes back). */
    public static void verifyFingerCredential(String uid, String authCode, LoginCallback callback) {
        RegisterManager.getInstance().requestFingerLogin(uid, authCode, authType(), callback);
    }

    /** Signs in with the finger's answer (uafResponse JSON), with the SMS code when one was asked. */
    public static void loginByFinger(String smsCode, String uafResponse, LoginCallback callback) {
        RegisterManager.getInstance().setAuthResponse(uafResponse);
        RegisterManager.getInstance().confirmFingerLogin(smsCode, PBUtil.getUserId2(), authType(), PBUtil.getPhone(), callback);
    }

    /** Before setting the finger up: the server checks the user's key data and sends its challenge. */
    public static void checkFingerRegister(String uafRequest, LoginCallback callback) {
        RegisterManager.getInstance().preSetFinger(PBUtil.getPhone(), authType(), callback);
    }

    /** Sets the finger up with its answer (uafResponse JSON). */
    public static void bindFinger(String uafResponse, LoginCallback callback) {
        RegisterManager.getInstance().setLoginFinger(authType(), uafResponse, 1, callback);
    }
}
