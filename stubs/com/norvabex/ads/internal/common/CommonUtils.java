/* Stand-in for the ad SDK's common helpers (not rebuilt): the package check its install monitor calls, on the PackageManager, and its requests' user agent. */
package com.norvabex.ads.internal.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The ad requests' user agent: the system's HTTP agent. */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** The stand-in keeps one id for a creative, its ad, its group and its callback (the engine's id layout stands in the engine). */
    public static int toAdId(int bizId) {
        return bizId;
    }

    public static int toGroupId(int adId) {
        return adId;
    }

    public static int toCallbackKey(int bizId) {
        return bizId;
    }
}
