package com.iqiyi.acg.feedpublishcomponent.utils;

import android.os.SystemClock;

/**
 * Guards the entries that open the works picker: a second tap within {@link #MIN_INTERVAL_MS}
 * of the last accepted one is not available, so one tap opens one picker.
 */
public class ComicIdUtils {
    static final long MIN_INTERVAL_MS = 500L;
    private static long lastAccepted = -MIN_INTERVAL_MS;

    public static synchronized boolean isAvailable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAccepted < MIN_INTERVAL_MS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
