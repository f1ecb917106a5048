/*
 * Process-wide context and feature flags kept in mutable public statics; appContext must be set
 * before FirstLaunchState or the discontinue toast reads it.
 */
package com.iqiyi.acg.runtime.animation;

import android.app.Application;
import android.content.Context;

public class AppGlobals {
    public static Context appContext;
    /** The application, once AppUtils.init has it. */
    public static Application application;
    public static int logLevel = -1;
    public static boolean debugMode;
    public static boolean internalBuild;
    public static boolean enableAnalytics = true;
    public static boolean enablePingback = true;
    public static boolean enableCache = true;
    public static boolean forceOffline;
}
