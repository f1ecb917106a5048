/*
 * Classifies the current connection as off, Wi-Fi or a mobile generation. ConnectivityManager
 * decides whether a usable network exists, and TelephonyManager gives the mobile type.
 * getNetworkStatusFor4G does the classification, and getNetworkStatus narrows its result by
 * reporting LTE as 3G.
 */
package com.velreren.share.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

public class NetWorkTypeUtils {

    /**
     * Returns the active network only when it reports itself available. A missing network, an
     * unavailable one, or any exception during the lookup all give null.
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        // Callers of this method never see MOBILE_4G, because an LTE result is reported as
        // MOBILE_3G.
        NetworkStatus status = getNetworkStatusFor4G(context);
        if(status == NetworkStatus.MOBILE_4G){
            status = NetworkStatus.MOBILE_3G;
        }
        return status;
    }

    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return NetworkStatus.OFF;
        } else if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return NetworkStatus.WIFI;
        } else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = tm.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkStatus.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkStatus.MOBILE_4G;
                // Any network type not listed above, including unknown ones, counts as 3G.
                default:
                    return NetworkStatus.MOBILE_3G;
            }
        }
    }
}
