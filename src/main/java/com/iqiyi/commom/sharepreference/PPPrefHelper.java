/*
 * Reads and writes single typed values in an Android SharedPreferences file. Every getter and
 * putter goes through the one-argument getSharedPreferences, which always names the same file, so
 * all these helpers share one key space. The two-argument form lets a caller pick another file, or
 * the app's default preferences when the name is empty.
 */
package com.iqiyi.commom.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PPPrefHelper {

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
        // commit blocks until the value is written to disk, and each put opens its own editor, so
        // writing several keys costs one disk write apiece.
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

    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, "ImPushSharePreference");
    }

    public static SharedPreferences getSharedPreferences(final Context context, String name) {
        SharedPreferences sharedPreferences;
        if (TextUtils.isEmpty(name)) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            // MODE_MULTI_PROCESS makes Android recheck the file when it is fetched, so values
            // written by another process of the app can be read.
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }
        return sharedPreferences;
    }
}
