package org.velreren.video.module.events;

import android.app.Activity;

/**
 * Posted by MMInitializer when the screen after the splash is created (worker thread).
 */
public class Lifecycle_PostSplash_OnCreate_Async {

    private final Activity activity;

    public Lifecycle_PostSplash_OnCreate_Async(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
