package com.iqiyi.commom.log;

import android.util.Log;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The push channels' log: each line goes under the caller's tag; debug, verbose and log (message
 * parts joined, nulls skipped) only while the app's debug switch is on, info and warn always.
 */
public class CommonLogger {

    public static void debug(String tag, String msg) {
        if (DebugLog.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (DebugLog.isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object... msgs) {
        if (!DebugLog.isDebug() || msgs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (msg != null) {
                sb.append(msg);
            }
        }
        Log.d(tag, sb.toString());
    }
}
