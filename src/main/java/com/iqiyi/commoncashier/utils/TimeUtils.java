package com.iqiyi.commoncashier.utils;

/** The short-series cashier's times. */
public class TimeUtils {

    /** Milliseconds from the server's now (systemTime) to endTime; 0 or less once it has passed. */
    public static long getRemainingTime(long endTime, long systemTime) {
        return endTime - systemTime;
    }

    /** A System.nanoTime() value as milliseconds. */
    public static String toTimeString(long nanoTime) {
        return String.valueOf(nanoTime / 1000000L);
    }
}
