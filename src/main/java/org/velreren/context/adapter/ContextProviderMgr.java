package org.velreren.context.adapter;

import android.app.Application;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * What the context layer needs from the host: lifecycle callbacks and a background queue.
 */
public class ContextProviderMgr {

    public static void registerActivityCallbacks(Application app, Application.ActivityLifecycleCallbacks callbacks) {
        if (app != null && callbacks != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /** Runs the job off the main thread, on the shared job queue. */
    public static void postJob(Runnable runnable, String name) {
        JobManagerUtils.postRunnable(runnable, name);
    }
}
