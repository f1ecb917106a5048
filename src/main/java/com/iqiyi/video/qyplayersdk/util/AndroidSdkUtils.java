package com.iqiyi.video.qyplayersdk.util;

import android.os.Build;

/**
 * @file AndroidSdkUtils
 * @brief 封装 Android SDK 版本相关的工具
 */

public class AndroidSdkUtils {
    //KitKat Watch
    public static String getSdkVersionString() {
        // API 20 or later gives "2.2"; older devices give "0".
        return isKitKatWatchOrLater() ? "2.2" : "0";
    }

    public static boolean isKitKatWatchOrLater() {
        // 20 is the KitKat Watch API level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }
}
