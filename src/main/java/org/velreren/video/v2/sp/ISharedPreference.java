package org.velreren.video.v2.sp;

import android.content.Context;

/**
 * A store of the id SDK's values: named files of keys, as PrefUtil keeps them (the app's
 * preferences, SharedPreferenceImpl, and their backup, PropertiesImpl). A host may hand its own
 * through Config.
 */
public interface ISharedPreference {
    void clearAllCache(Context context, String name);

    boolean getBoolean(Context context, String name, String key, boolean defaultVal);

    Float getFloat(Context context, String name, String key, float defaultVal);

    int getInt(Context context, String name, String key, int defaultVal);

    long getLong(Context context, String name, String key, long defaultVal);

    String getString(Context context, String name, String key, String defaultVal);

    void putBoolean(Context context, String name, String key, boolean value);

    void putFloat(Context context, String name, String key, float value);

    void putInt(Context context, String name, String key, int value);

    void putLong(Context context, String name, String key, long value);

    void putString(Context context, String name, String key, String value);
}
