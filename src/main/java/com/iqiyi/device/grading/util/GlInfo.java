package com.iqiyi.device.grading.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/** The device's OpenGL ES version, for the grading's device fields. */
public class GlInfo {

    private GlInfo() {
    }

    /** The OpenGL ES version the device supports ("3.2"), "" when it cannot be read. */
    public static String getGlEsVersion2(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am != null ? am.getDeviceConfigurationInfo() : null;
        return info != null ? info.getGlEsVersion() : "";
    }
}
