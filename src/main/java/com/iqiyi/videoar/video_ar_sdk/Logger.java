package com.iqiyi.videoar.video_ar_sdk;

import android.util.Log;

/**
 * The SDK's log. Messages below the level set by setLogLevel (an android.util.Log priority, as
 * ARSession.setLogLevel hands it on to the native side too) are dropped.
 */
public class Logger {
    private static volatile int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (logLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (logLevel <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }
}
