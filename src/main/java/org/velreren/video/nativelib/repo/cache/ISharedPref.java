package org.velreren.video.nativelib.repo.cache;

import android.content.Context;

/**
 * The key-value store the library manager keeps its small settings in.
 */
public interface ISharedPref {
    String getString(Context context, String spName, String key, String defaultValue);

    void putString(Context context, String spName, String key, String value);
}
