/* Stand-in for the ad SDK's log helper (the SDK's internals are not rebuilt): the levels its monitor calls, written to the Android log under the SDK's tag. */
package com.norvabex.ads.internal.common;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CupidAds";

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
