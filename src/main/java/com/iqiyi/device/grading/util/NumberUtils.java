package com.iqiyi.device.grading.util;

/** Number parsing with defaults, and byte counts in gigabytes, for the grading's device fields. */
public class NumberUtils {
    private static final float BYTES_PER_GB = 1024f * 1024f * 1024f;

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float parseFloat(String value, float defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float toGigabytes(long bytes) {
        return bytes / BYTES_PER_GB;
    }
}
