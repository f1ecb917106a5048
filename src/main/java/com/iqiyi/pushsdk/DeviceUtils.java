/*
 * Returns the device model and the Android release version straight from android.os.Build static
 * fields.
 */
package com.iqiyi.pushsdk;

import android.os.Build;

public class DeviceUtils {

    public static String getUA() {
        String ua = null;
        ua = Build.MODEL;
        return ua;
    }

    public static String getOSVersion() {
        String OSVersion = Build.VERSION.RELEASE;
        return OSVersion;
    }

}
