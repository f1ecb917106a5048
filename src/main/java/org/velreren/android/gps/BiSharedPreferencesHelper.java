package org.velreren.android.gps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The BI (user behaviour) settings the host hands the BI plugin: its switch, collection
 * intervals, the last position and the channel, in one preferences file.
 */
public class BiSharedPreferencesHelper {
    private static final String PREFERENCES_NAME = "bi_shared_preferences";
    private static volatile BiSharedPreferencesHelper sInstance;

    private final SharedPreferences mPreferences;

    private BiSharedPreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static BiSharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BiSharedPreferencesHelper.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new BiSharedPreferencesHelper(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public void putBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
