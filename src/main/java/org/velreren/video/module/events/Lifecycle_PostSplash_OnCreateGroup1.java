package org.velreren.video.module.events;

import android.app.Activity;

/**
 * Posted by MMInitializer when five seconds after the screen after the splash is created (main thread).
 */
public class Lifecycle_PostSplash_OnCreateGroup1 {

    private final Activity activity;

    public Lifecycle_PostSplash_OnCreateGroup1(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
