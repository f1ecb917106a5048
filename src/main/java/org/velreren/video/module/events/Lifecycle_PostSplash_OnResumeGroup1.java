package org.velreren.video.module.events;

import android.app.Activity;

/**
 * Posted by MMInitializer when five seconds after the screen after the splash first resumes (main thread).
 */
public class Lifecycle_PostSplash_OnResumeGroup1 {

    private final Activity activity;

    public Lifecycle_PostSplash_OnResumeGroup1(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
