package org.velreren.android.pingback.utils;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

public final class PingbackDbUtils {
    private PingbackDbUtils() {
    }

    /**
     * Guaranteed pingbacks are kept in their own store, so that the ordinary store's limit never
     * drops them.
     */
    public static boolean isHandlePingbackByMmkv(@NonNull Pingback pingback) {
        return pingback.isGuarantee();
    }
}
