package com.iqiyi.datastorage;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * One named key-value store of {@link DataStorage}: string values kept in the app's private
 * preferences file of that name, written at once (apply) and readable by every caller of the
 * same name.
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public String[] getAllKeys() {
        Set<String> keys = preferences.getAll().keySet();
        return keys.toArray(new String[0]);
    }
}
