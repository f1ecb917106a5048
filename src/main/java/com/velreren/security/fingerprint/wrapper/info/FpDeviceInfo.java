package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

/**
 * Static facade. Every call goes to one shared IFingerPrintInfo: the library's own until the host's
 * configuration (FingerPrintDelegate) hands another.
 */
public class FpDeviceInfo {

    private static IFingerPrintInfo deviceInfo = new FpDeviceInfoImpl();

    /**
     * 获取qiyiId
     */
    public static String getQyId(Context context) {
        return deviceInfo.getDeviceId(context);
    }

    /**
     * 获取authcookie
     */
    public static String getAuthcookie() {
        return deviceInfo.getAuthCookie();
    }


    /**
     * 获取uid
     */
    public static String getUserId() {
        return deviceInfo.getUserId();
    }


    public static void setDeviceInfo(IFingerPrintInfo info) {
        deviceInfo = info;
    }
}
