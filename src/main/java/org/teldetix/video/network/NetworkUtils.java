package org.teldetix.video.network;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

import org.velreren.basecore.utils.NetWorkTypeUtils;

/**
 * The player's network checks, on the base library's network type lookup.
 */
public class NetworkUtils {

    /**
     * OFF with no available network, WIFI, or the mobile generation (4G told apart).
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        return NetWorkTypeUtils.getNetworkStatusFor4G(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkTypeUtils.isNetAvailable(context);
    }

    public static boolean isOffline(Context context) {
        return getNetworkStatus(context) == NetworkStatus.OFF;
    }

    public static boolean isWifi(Context context) {
        return getNetworkStatus(context) == NetworkStatus.WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        return NetWorkTypeUtils.isMobileNetwork(getNetworkStatus(context));
    }
}
