/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. These skip null or empty keys and return defaults for them. Writes use apply(), so the
 * in-memory value changes at once and the disk write happens later. The suffixed methods do the
 * work and the unsuffixed ones delegate to them.
 */
package com.iqiyi.acg.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * PluginSettings 负责管理插件内 shared_preferences
 *
 */
public class PluginSettings {
    /**
     * Created on the first getInstance call; the context passed on any later call is ignored.
     */
    private static PluginSettings instance;
    private SharedPreferences prefs;

    private PluginSettings(Context context) {
        prefs = context.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
    }

    public static synchronized PluginSettings getInstance(Context context) {
        if(instance == null) {
            instance = new PluginSettings(context);
        }

        return instance;
    }

    public void init() {

    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0);
    }

    /**
     * Returns null for a null or empty key and for a missing key.
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return prefs.getString(key, null);
    }

    /**
     * Removes only a key that exists; a null key is skipped.
     */
    public void remove2(String key) {
        if(key != null && this.contains(key)) {
            this.prefs.edit().remove(key).apply();
        }

    }

    public void putLong2(String key, long value) {
        if(key != null && !key.equals("")) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putBoolean2(String key, boolean value) {
        if(key != null && !key.equals("")) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** Same as {@link #putBoolean2(String, boolean)}. */
    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    /** Same as {@link #putInt2(String, int)}. */
    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    /** Same as {@link #putString2(String, String)}, {@link #putLong2(String, long)}, {@link #remove2(String)}. */
    public void putString(String key, String value) {
        putString2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public void remove(String key) {
        remove2(key);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        // A null or empty key returns defaultValue without touching the preferences; getInt and
        // getLong use a default of 0.
        return key != null && !key.equals("")?this.prefs.getInt(key, defaultValue):defaultValue;
    }

    public void putInt2(String key, int value) {
        if(key != null && !key.equals("")) {
            this.prefs.edit().putInt(key, value).apply();
        }
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return key != null && !key.equals("")?this.prefs.getLong(key, defaultValue):defaultValue;
    }

    public void putString2(String key, String value) {
        if(key != null && !key.equals("")) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Callers must not modify the set that SharedPreferences returns. A null result falls back to
     * defaultValue.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if(key != null && !key.equals("")) {
            Set<String> set = prefs.getStringSet(key, defaultValue);
            if(set != null) {
                return set;
            }
        }

        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return key != null && !key.equals("")?prefs.getBoolean(key, defaultValue):defaultValue;
    }

    public void addToStringSet(String key, String value) {
        if(key != null && !key.equals("")) {
            // Copies into a new HashSet before adding, since the stored set must not be changed in
            // place. Example: with {a} stored, adding b writes {a, b}; adding a again leaves {a}.
            Set<String> set = new HashSet<String>(getStringSet(key, new HashSet()));
            if(set == null) {
                set = new HashSet();
            }

            set.add(value);
            this.prefs.edit().putStringSet(key, set).apply();
        }

    }

    /**
     * Unlike the other writers, this skips only a null key; an empty key is written.
     */
    public void putStringSet2(String key, Set<String> value) {
        if(key != null) {
            this.prefs.edit().putStringSet(key, value).apply();
        }

    }

    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    /**
     * Returns the value held before the call, or false when the key is absent, and writes only
     * when the new value differs. Example: with the key absent and value true, it writes true and
     * returns false.
     */
    public boolean setBooleanIfChanged(String key, boolean value) {
        // Store the current prefs value before updating it, compare and apply if value stored has changed.
        boolean currentValue = key != null && this.contains(key)? prefs.getBoolean(key, false):false;
        if(currentValue != value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        return currentValue;
    }
}
