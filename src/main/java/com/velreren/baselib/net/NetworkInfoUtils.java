package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.Locale;

/**
 * The network answers behind the deprecated {@code basecore.utils.NetWorkTypeUtils}.
 */
public final class NetworkInfoUtils {
    private NetworkInfoUtils() {
    }

    /**
     * The active network when connected, else another connected one; null offline.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            return active;
        }
        return getExtraNetworkInfo(cm);
    }

    public static NetworkInfo getExtraNetworkInfo(ConnectivityManager cm) {
        return NetworkTypeUtils.findConnectedNetworkInfo(cm);
    }

    /**
     * Whether the device is online.
     */
    public static boolean isNetAvailable(Context context) {
        return getAvailableNetWorkInfo(context) != null;
    }

    /**
     * "1" on Wi-Fi, "0" on another network, null offline.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
    }

    /**
     * "wifi", or the mobile access point's name in lower case (cmwap, cmnet, uniwap ...); "" offline.
     */
    @SuppressWarnings("deprecation")
    public static String getNetWorkApnType(Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return apn == null ? "" : apn.toLowerCase(Locale.ROOT);
    }

    /**
     * MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE_UNKNOWN or WIFI; "" offline.
     */
    public static String getNetworkClassByType(Context context) {
        NetworkStatus status = NetworkTypeUtils.getNetworkStatus(context);
        if (status == null || status == NetworkStatus.OFF) {
            return "";
        }
        switch (status) {
            case WIFI:
            case MOBILE_2G:
            case MOBILE_3G:
            case MOBILE_4G:
            case MOBILE_5G:
                return status.name();
            default:
                return "MOBILE_UNKNOWN";
        }
    }
}
