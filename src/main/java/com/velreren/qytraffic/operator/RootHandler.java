package com.velreren.qytraffic.operator;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.qytraffic.common.AppContextHolder;

/**
 * The store the SDK shares across the app's processes (settings such as the stored operator id
 * and the debug switch of the SDK). It is available once the SDK has its context.
 */
public class RootHandler {
    private static final String FILE = "qy_traffic_root";

    public static boolean isAvailable() {
        return AppContextHolder.getContext() != null;
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_MULTI_PROCESS);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : prefs(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : prefs(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value, boolean commitNow) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit().putInt(key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
