/*
 * Stand-in for the ad SDK's config store (not rebuilt): the server's config sections kept as one
 * preferences file per section ("cupid_config_<section>"), read by key. Nothing here writes them:
 * the ad server's config never arrives, so every switch reads as unset.
 */
package com.norvabex.ads.internal.persist;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private volatile Context context;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public String getString(String section, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("cupid_config_" + section, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
