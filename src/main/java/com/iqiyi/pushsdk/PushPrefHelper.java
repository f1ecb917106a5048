/*
 * Static getters and setters over one private SharedPreferences file, which the push classes use
 * to keep device probe flags, ids and settings. Every put builds a new editor and calls commit, so
 * each write reaches storage synchronously on the calling thread, and commit's boolean result is
 * dropped.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PushPrefHelper {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Every typed helper goes through this fixed file name, so reads and writes from any caller
     * share one store.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, "PushSharePreference");
    }

    public static SharedPreferences getSharedPreferences(Context context, String pref) {
        // An empty or null name falls back to the app's default preferences instead of a named
        // file.
        if (TextUtils.isEmpty(pref)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        }
    }
}
