package com.iqiyi.device.grading.log;

import android.util.Log;

import com.iqiyi.pushsdk.log.DebugLog;

/** The device grading's log: debug and info lines while the app's debug switch is on, errors always. */
public class Logger {

    public static boolean isDebug3() {
        return DebugLog.isDebug();
    }

    public static void debug(String tag, String msg) {
        if (isDebug3()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isDebug3()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
