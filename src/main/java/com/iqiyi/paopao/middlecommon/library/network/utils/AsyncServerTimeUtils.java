package com.iqiyi.paopao.middlecommon.library.network.utils;

import android.content.Context;

/**
 * The offset of paopao's server clock from the device's. The server's time service is named
 * nowhere in the app (its address is the maker's): no request is made and the offset stays 0, so
 * paopao's server time is the device's clock.
 */
public class AsyncServerTimeUtils {

    private AsyncServerTimeUtils() {
    }

    public static void syncTimeDiff(Context context) {
    }
}
