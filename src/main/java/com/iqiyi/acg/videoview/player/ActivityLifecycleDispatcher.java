/*
 * Static entry points that each take an ActivityLifecycleListener and return at once, never
 * calling it or touching any state.
 */
package com.iqiyi.acg.videoview.player;

/**
 * Activity 生命周期分发入口，目前均为空实现。
 */

public final class ActivityLifecycleDispatcher {

    public static void dispatchActivityCreate(ActivityLifecycleListener listener) {

    }

    public static void dispatchActivityDestroy(ActivityLifecycleListener listener) {

    }

    public static void dispatchActivityPause(ActivityLifecycleListener listener) {

    }

    public static void dispatchActivityResume(ActivityLifecycleListener listener) {

    }
}
