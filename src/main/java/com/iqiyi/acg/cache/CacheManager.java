package com.iqiyi.acg.cache;

import android.content.Context;

/**
 * Where the pages clear the app's caches (settings, low storage, an update). The app sets the
 * clearer once at start; before that a clear does nothing.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private volatile CacheClearer clearer;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void setClearer(CacheClearer clearer) {
        this.clearer = clearer;
    }

    public void clearCache(Context context) {
        CacheClearer c = clearer;
        if (c != null) {
            c.clearCaches(context);
        }
    }
}
