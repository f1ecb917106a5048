/*
 * Keeps a foreground flag by counting started activities. The flag turns on when the count goes
 * from zero to one and turns off when it falls back to zero. The callbacks only fire once this
 * object is registered with the Application.
 */
package com.iqiyi.hcim.core.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * App 生命周期感知，直接记录在 Application.ActivityLifecycleCallbacks 中
 */
object AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /** App 是否处于前台 */
    @JvmStatic
    var isAppForeground = false
        private set

    /** 已启动的 Activity 总数 */
    private var startedActivityNum = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
        if (startedActivityNum++ == 0) {
            isAppForeground = true
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivityNum == 0) {
            isAppForeground = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
