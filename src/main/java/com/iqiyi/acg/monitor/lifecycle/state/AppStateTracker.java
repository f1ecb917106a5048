package com.iqiyi.acg.monitor.lifecycle.state;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's foreground state as AppPingback sees it: the activity that last started and how many
 * activities are started, until the app goes to the background (stopTracking).
 */
public class AppStateTracker {

    private static final AppStateTracker INSTANCE = new AppStateTracker();

    private WeakReference<Activity> currentActivity;
    private int startedActivities;

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityState(Activity activity, int startedCount) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
        startedActivities = startedCount;
    }

    public synchronized void stopTracking() {
        currentActivity = null;
        startedActivities = 0;
    }
}
