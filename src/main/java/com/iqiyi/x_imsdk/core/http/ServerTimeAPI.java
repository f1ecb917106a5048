package com.iqiyi.x_imsdk.core.http;

import android.content.Context;

/**
 * The IM server's clock, from which IMStandardTimeUtils keeps the device's offset. The IM's time
 * service is not named in the app (its address is the maker's): no request is made, the stored
 * offset stays (0 until one is saved), so the IM's standard time is the device's clock.
 */
public class ServerTimeAPI {
    public static void syncServerTimeDiff(Context context) {
    }
}
