package com.iqiyi.acg.cache;

import android.content.Context;

/**
 * Clears the app's caches: the cache files and the image pipeline's memory and disk caches.
 */
public interface CacheClearer {
    void clearCaches(Context context);
}
