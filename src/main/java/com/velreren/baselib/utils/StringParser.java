package com.velreren.baselib.utils;

/**
 * Reads numbers from values of any type: a number as it is, anything else from its text; the
 * default when there is none.
 */
public class StringParser {
    private StringParser() {
    }

    private static String text(Object obj) {
        return obj == null ? null : String.valueOf(obj).trim();
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseIntWithDefault(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }
}
