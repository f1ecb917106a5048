package org.velreren.android.pingback.nettype;

import android.content.Context;

/**
 * Lets the host answer the network questions of the SDK.
 */
public interface NetworkTypeDelegate {
    String getNetworkType(Context context);

    String getWifiMac(Context context);

    boolean isNetAvailable(Context context);
}
