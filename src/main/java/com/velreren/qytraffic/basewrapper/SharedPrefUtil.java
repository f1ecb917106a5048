package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The traffic SDK's preferences: the default file, or the one named by the last argument.
 */
public class SharedPrefUtil {
    static final String DEFAULT_FILE = "qy_traffic_sp";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : prefs(context, null).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue, String file) {
        return context == null ? defaultValue : prefs(context, file).getInt(key, defaultValue);
    }

    /** commitNow writes at once (commit) rather than in the background (apply). */
    public static void putInt(Context context, String key, int value, boolean commitNow) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context, null).edit().putInt(key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static long getLong(Context context, String key, long defaultValue, String file) {
        return context == null ? defaultValue : prefs(context, file).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value, String file) {
        if (context != null) {
            prefs(context, file).edit().putLong(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defaultValue, String file) {
        return context == null ? defaultValue : prefs(context, file).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value, String file) {
        if (context != null) {
            prefs(context, file).edit().putString(key, value).apply();
        }
    }
}
