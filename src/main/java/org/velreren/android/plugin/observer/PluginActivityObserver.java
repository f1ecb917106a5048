/*
 * Traces activity lifecycle events for debugging. Each of the seven lifecycle callbacks writes the
 * activity to PluginDebugLog and also passes the event name to DebugLog.logLifeCycle, with no
 * further work. Once registered with an Application, it gives a combined timeline of lifecycle
 * transitions.
 */
package org.velreren.android.plugin.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginActivityObserver implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PluginActivityObserver";

    public void onActivityResumed(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityResumed: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityResumed");
    }

    public void onActivityPaused(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityPaused: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityPaused");
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PluginDebugLog.runtimeLog(TAG, "onActivityCreated: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityCreated");
    }

    public void onActivityStarted(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityStarted: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityStarted");
    }

    public void onActivityStopped(Activity activity) {
        // This callback goes through PluginDebugLog.log, while every other callback uses
        // runtimeLog, so its output may follow a different logging switch.
        PluginDebugLog.log(TAG, "onActivityStopped: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityStopped");
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        PluginDebugLog.runtimeLog(TAG, "onActivitySaveInstanceState: "+activity);
        DebugLog.logLifeCycle(activity,"onActivitySaveInstanceState");
    }

    public void onActivityDestroyed(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityDestroyed: "+activity);
        DebugLog.logLifeCycle(activity,"onActivityDestroyed");
    }
}
