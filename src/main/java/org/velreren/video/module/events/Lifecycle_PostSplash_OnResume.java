package org.velreren.video.module.events;

import android.app.Activity;

/**
 * Posted by MMInitializer when the screen after the splash resumes (main thread).
 */
public class Lifecycle_PostSplash_OnResume {

    private final Activity activity;

    public Lifecycle_PostSplash_OnResume(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
