package com.iqiyi.dataloader.cache;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.io.File;

/**
 * The data cache folder of the app's screens (files/Comic/cache/): a screen makes it when it
 * starts, and lets go of it when it ends.
 */
public class DataCacheManager {

    private static final DataCacheManager instance = new DataCacheManager();

    private File cacheDir;

    public static DataCacheManager getInstance() {
        return instance;
    }

    public synchronized void initCache() {
        if (cacheDir == null && AppGlobals.appContext != null) {
            cacheDir = new File(AppGlobals.appContext.getFilesDir(), CachePaths.cacheDir);
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public synchronized void release() {
        cacheDir = null;
    }
}
