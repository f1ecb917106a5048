package com.iqiyi.acg.runtime.monitor;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that ask to be watched, from their onCreate to their onDestroy (the light-novel
 * reader registers itself). Held weakly, so a screen that skips unregister is not kept alive.
 */
public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    private final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        unregister(activity);
        activities.add(new WeakReference<>(activity));
    }

    public void unregister(Activity activity) {
        for (WeakReference<Activity> ref : activities) {
            Activity held = ref.get();
            if (held == null || held == activity) {
                activities.remove(ref);
            }
        }
    }
}
