package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IStorage used when none is supplied. It keeps the values in the app's own SharedPreferences file.
 */
public class DefaultStorage implements IStorage {

    private static final String SP_NAME = "network_ipv6_configuration";

    private Context context = null;

    public DefaultStorage(Context context) {
        this.context = context;
    }

    @Override
    public String read(String key) {
        if (context == null) {
            return null;
        }
        return getSharedPreferences().getString(key, null);
    }

    @Override
    public void save(String key, String value) {
        if (context == null) {
            return;
        }
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
