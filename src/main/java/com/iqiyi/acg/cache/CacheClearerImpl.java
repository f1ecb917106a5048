/*
 * Clears app caches: CacheManager2.clearAll runs on an RxJava io thread, while Fresco's image
 * caches are cleared on the calling thread.
 */
package com.iqiyi.acg.cache;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import io.reactivex.schedulers.Schedulers;

public class CacheClearerImpl implements CacheClearer {
    @Override
    public void clearCaches(Context context) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Uses AppGlobals.appContext rather than the context passed in.
                CacheManager2.clearAll(AppGlobals.appContext);
            }
        });

        try {
            // Skipped when Fresco was never initialized, and any exception is swallowed.
            if (Fresco.hasBeenInitialized() && Fresco.getImagePipeline() != null) {
                Fresco.getImagePipeline().clearCaches();
            }
        } catch (Exception e) {}
    }
}
