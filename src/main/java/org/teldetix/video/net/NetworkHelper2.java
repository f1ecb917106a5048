package org.teldetix.video.net;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

/**
 * Static pass-throughs to NetworkTypeUtils. Each result is exactly what the called
 * NetworkTypeUtils method returns for that context.
 */
public class NetworkHelper2 {

    public static NetworkInfo getNetworkInfo(Context context) {
        return NetworkTypeUtils.getActiveNetworkInfo(context);
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkTypeUtils.getNetworkTypeCode(context);
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        return NetworkTypeUtils.getCurrentNetworkStatus(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTypeUtils.isMobileNetwork(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkTypeUtils.hasNetworkInfo(context);
    }

    /**
     * Always the opposite of isWifiConnected, since both call hasNetworkInfo.
     */
    public static boolean isNotWifiConnected(Context context) {
        return !NetworkTypeUtils.hasNetworkInfo(context);
    }

    public static boolean isNetworkMetered(Context context) {
        return NetworkTypeUtils.isWifiConnected(context);
    }

    public static String getNetworkDescription(boolean useIPv6) {
        return NetworkTypeUtils.getLocalIpAddress(useIPv6);
    }

}
