package org.velreren.android.plugin.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;

/**
 * Records the plugin screens' moves (created, shown, closed) in the plugin debug records, where
 * the plugin center's debug page reads the "jump" list.
 */
public class PluginHmtObserver implements Application.ActivityLifecycleCallbacks {

    private void record(Activity activity, String event) {
        PluginDebugCacheProxy.getInstance().savePluginActivityAndServiceJump(activity.getApplicationContext(),
                System.currentTimeMillis() + " " + event + ": " + activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        record(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        record(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        record(activity, "destroyed");
    }
}
