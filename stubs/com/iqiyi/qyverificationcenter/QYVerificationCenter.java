/* Stand-in for the sign-in verification center (a captcha service of the sign-in, not rebuilt): it keeps what the app hands it, and a verification cannot be passed here, so each one ends in onError and no token is given. */
package com.iqiyi.qyverificationcenter;

import android.app.Activity;
import android.app.Application;

import com.iqiyi.qyverificationcenter.bean.http.VerifiyConfig;
import com.iqiyi.qyverificationcenter.interfaces.VerifyCallBack;

public class QYVerificationCenter {
    private static boolean sDebug;
    private static Application sApp;
    private static String sAgentType;
    private static String sVersion;
    private static String sDeviceId;
    private static String sUid;
    private static String sDfp;

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static void init(Application app, String agentType, String version, String deviceId) {
        sApp = app;
        sAgentType = agentType;
        sVersion = version;
        sDeviceId = deviceId;
    }

    /** The user and device fingerprint of the screen that may ask for a verification. */
    public static void initData(Activity activity, String uid, String dfp) {
        sUid = uid;
        sDfp = dfp;
    }

    public static void verification(VerifiyConfig config, VerifyCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBack.waiting();
        callBack.waitingEnd();
        callBack.onError(new IllegalStateException("verification service unavailable"
                + (config != null ? " (scene " + config.getScene() + ")" : "")));
    }
}
