package org.velreren.video.module.events;

import android.app.Activity;

/**
 * Posted by MMInitializer when the splash screen is created (main thread).
 */
public class Lifecycle_Splash_OnCreate {

    private final Activity activity;

    public Lifecycle_Splash_OnCreate(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
