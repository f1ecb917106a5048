package com.iqiyi.commom.utils;

import android.os.Build;

/** The device's Android version against a version code. */
public class VersionUtils {
    public static boolean lessThan(int versionCode) {
        return Build.VERSION.SDK_INT < versionCode;
    }
}
