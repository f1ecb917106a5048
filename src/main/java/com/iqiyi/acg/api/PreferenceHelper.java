package com.iqiyi.acg.api;

import android.content.Context;

/**
 * SharedPreferencesHelper (the "Comic_Plugin_Settings" file) under the name the reader, task, ad,
 * collection and community screens use, with the getter and setter names they call.
 */
public class PreferenceHelper extends SharedPreferencesHelper {

    private static PreferenceHelper instance;

    public PreferenceHelper(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used. Later contexts are ignored.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public int getInt(String key) {
        return getIntValue(key);
    }

    public int getInt(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    public void putInt(String key, int value) {
        putIntValue(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBooleanValue(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        putBooleanValue(key, value);
    }
}
