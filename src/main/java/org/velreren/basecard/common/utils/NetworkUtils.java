/*
 * Classifies NetworkStatus values, given either as the enum or as its ordinal, as connected,
 * mobile or Wi-Fi. Ordinal overloads treat negative numbers as no status, and enum overloads give
 * false for null. The available checks ignore their argument and instead ask NetworkTypeUtils
 * about the application context.
 */
package org.velreren.basecard.common.utils;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.context.QyContext;

public final class NetworkUtils {
    public static boolean connected(int networkStatusOrdinal) {
        // Negative ordinals, such as -1, count as not connected; any other value except OFF's
        // ordinal counts as connected.
        return networkStatusOrdinal >= 0 && networkStatusOrdinal != NetworkStatus.OFF.ordinal();
    }

    public static boolean connected(NetworkStatus networkStatus) {
        return networkStatus != null && networkStatus != NetworkStatus.OFF;
    }

    /**
     * The status argument is not read; the result comes from the current system network info.
     */
    public static boolean available(int networkStatusOrdinal) {
        return NetworkTypeUtils.hasNetworkInfo(QyContext.getAppContext());
    }

    public static boolean available(NetworkStatus networkStatus) {
        return NetworkTypeUtils.hasNetworkInfo(QyContext.getAppContext());
    }

    public static boolean isMobileNetwork(int networkStatusOrdinal) {
        // Only the 2G, 3G, 4G and 5G statuses count as mobile; Wi-Fi, OFF and any other value give
        // false.
        return networkStatusOrdinal == NetworkStatus.MOBILE_4G.ordinal()
                || networkStatusOrdinal == NetworkStatus.MOBILE_3G.ordinal()
                || networkStatusOrdinal == NetworkStatus.MOBILE_2G.ordinal()
                || networkStatusOrdinal == NetworkStatus.MOBILE_5G.ordinal();
    }

    public static boolean isMobileNetwork(NetworkStatus networkStatus) {
        if (networkStatus == null) {
            return false;
        }
        return networkStatus == NetworkStatus.MOBILE_4G || networkStatus == NetworkStatus.MOBILE_3G
                || networkStatus == NetworkStatus.MOBILE_2G
                || networkStatus == NetworkStatus.MOBILE_5G;
    }

    public static boolean isWIFINetwork(int networkStatusOrdinal) {
        return networkStatusOrdinal >= 0 && networkStatusOrdinal == NetworkStatus.WIFI.ordinal();
    }

    public static boolean isWIFINetwork(NetworkStatus networkStatus) {
        return networkStatus == NetworkStatus.WIFI;
    }
}
