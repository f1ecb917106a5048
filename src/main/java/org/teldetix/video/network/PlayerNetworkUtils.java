package org.teldetix.video.network;

import android.content.Context;

/**
 * The video view's network checks: the same rules as {@link NetworkUtils}.
 */
public class PlayerNetworkUtils {

    public static boolean isOffline(Context context) {
        return NetworkUtils.isOffline(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtils.isMobileNetwork(context);
    }
}
