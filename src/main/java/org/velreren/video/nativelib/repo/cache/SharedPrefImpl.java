package org.velreren.video.nativelib.repo.cache;

import android.content.Context;

/**
 * ISharedPref on the app's private shared preferences.
 */
public class SharedPrefImpl implements ISharedPref {
    @Override
    public String getString(Context context, String spName, String key, String defaultValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    @Override
    public void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
