/*
 * Queues runnables onto the Android main thread through one Handler bound to the main Looper; a
 * call made from the main thread still runs later, not at once.
 */
package com.iqiyi.finance.fingerprintpay.util;

import android.os.Handler;
import android.os.Looper;

/**
 * QYFThreadUtils
 */

public class QYFThreadUtils {
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        sUIHandler.post(runnable);
    }
}
