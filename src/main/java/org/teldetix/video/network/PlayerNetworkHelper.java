package org.teldetix.video.network;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

/**
 * The player core's network lookups for its reports.
 */
public class PlayerNetworkHelper {

    public static NetworkStatus getNetworkStatus(Context context) {
        return NetworkUtils.getNetworkStatus(context);
    }

    /**
     * The status's name (OFF, WIFI, MOBILE_2G ... MOBILE_5G).
     */
    public static String getNetworkName(Context context) {
        return getNetworkStatus(context).name();
    }
}
