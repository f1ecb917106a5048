package com.iqiyi.webview.container;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marks the activities (QYWebContainer) that forward the lifecycle to the bridge themselves, so
 * that their core panel does not forward it a second time.
 */
public class DoNotUseOldContainerCompat {
    private static final Map<Activity, Boolean> SKIP = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    public static void setSkipBridgeLifecycleNotificationInCorePanel(Activity activity) {
        if (activity != null) {
            SKIP.put(activity, Boolean.TRUE);
        }
    }

    public static boolean shouldSkipBridgeLifecycleNotificationInCorePanel(Activity activity) {
        return activity != null && SKIP.containsKey(activity);
    }
}
