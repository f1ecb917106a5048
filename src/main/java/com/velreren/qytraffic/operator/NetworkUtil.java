package com.velreren.qytraffic.operator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state the direct-flow rules log and check.
 */
public class NetworkUtil {
    /** "OFF", "WIFI", "MOBILE" or the type name of another connected network. */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = NetworkUtil2.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "OFF";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return info.getTypeName();
        }
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtil2.isMobileNetwork(context);
    }
}
