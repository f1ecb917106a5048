/*
 * Cleanup step that clears application data on the RxJava io scheduler and empties Fresco's image
 * caches.
 */
package com.iqiyi.acg.clean;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;

import io.reactivex.schedulers.Schedulers;

public class ACGComicCleaner implements ACGCleaner {
    public ACGComicCleaner() {}

    @Override
    public void onCleanAllUser(Context context) {
        // The data wipe runs on a background thread, so this method returns, and the Fresco caches
        // are cleared, without waiting for it.
        Schedulers.io().scheduleDirect(new Runnable() {
            public void run() {
                DataCleanManager.cleanApplicationData(AppConstants.mAppContext);
            }
        });

        Fresco.getImagePipeline().clearCaches();
    }
}
