/*
 * Static factories that turn a Context or Activity into client objects for network QoE, Wi-Fi
 * enhancement and the c slice type. Every factory returns null for a null argument instead of
 * throwing, so callers must null-check the result.
 */
package com.huawei.hms.wireless;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.wireless.wifi.WifiEnhanceClient;

public class WirelessClient {
    /**
     * Each call constructs a new a_2 from the argument; nothing is cached here, so repeated calls
     * give separate instances.
     */
    public static NetworkQoeClient getNetworkQoeClient(Context context) {
        if (context == null) {
            return null;
        }
        return new a_2(context);
    }

    /**
     * The Activity overload passes the activity itself to the constructor rather than a Context
     * taken from it.
     */
    public static NetworkQoeClient getNetworkQoeClient(Activity activity) {
        if (activity == null) {
            return null;
        }
        return new a_2(activity);
    }

    public static WifiEnhanceClient getWifiEnhanceClient(Activity activity) {
        if (activity == null) {
            return null;
        }
        return new g(activity);
    }

    public static WifiEnhanceClient getWifiEnhanceClient(Context context) {
        if (context == null) {
            return null;
        }
        return new g(context);
    }

    public static c getSliceClient(Activity activity) {
        if (activity == null) {
            return null;
        }
        return new d_2(activity);
    }

    public static c getSliceClient(Context context) {
        if (context == null) {
            return null;
        }
        return new d_2(context);
    }
}
