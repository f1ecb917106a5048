package com.iqiyi.psdk.base.db;

import com.iqiyi.psdk.base.logout.SharedPrefs;

/**
 * Passport's key-value store: a value under {@code key} in the preferences file {@code spName}.
 */
public class PBSP {
    public static void saveKeyValue(String key, String value, String spName) {
        SharedPrefs.putString(key, value, spName);
    }

    public static void saveKeyValue(String key, boolean value, String spName) {
        SharedPrefs.putBoolean(key, value, spName);
    }

    public static void saveKeyValue(String key, int value, String spName) {
        SharedPrefs.putInt(key, value, spName);
    }

    public static void saveKeyValue(String key, long value, String spName) {
        SharedPrefs.putLong(key, value, spName);
    }

    public static String getValue(String key, String defValue, String spName) {
        return SharedPrefs.getString(key, defValue, spName);
    }

    public static boolean getValue(String key, boolean defValue, String spName) {
        return SharedPrefs.getBoolean(key, defValue, spName);
    }

    public static int getValue(String key, int defValue, String spName) {
        return SharedPrefs.getInt(key, defValue, spName);
    }

    public static long getValue(String key, long defValue, String spName) {
        return SharedPrefs.getLong(key, defValue, spName);
    }
}
