package com.iqiyi.hcim.utils;

/**
 * The IM connection's clock for its pingbacks (their time, and how long ago a connect failure was
 * reported). The connection syncs no server time, so this is the device's clock in milliseconds.
 */
public final class StandardTimeUtils {

    private StandardTimeUtils() {
    }

    public static long getStandardTime() {
        return System.currentTimeMillis();
    }
}
