package com.iqiyi.x_imsdk.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The IM SDK's log: each call joins its message parts (nulls skipped) and writes them under the
 * "IMSDK" tag with the caller's tag in brackets. d, i and w write only while the app's debug
 * switch ({@link DebugLog#isDebug()}) is on; e always writes. The newer generation of the SDK
 * (com.velreren.imsdk) logs through the same class under its own names: verbose, debug / log /
 * logDebug, info / logInfo, warn, error / logError.
 */
public class IMLog {
    private static final String LOG_TAG = "IMSDK";

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void d(String tag, Object... msgs) {
        if (isDebug()) {
            Log.d(LOG_TAG, format(tag, msgs));
        }
    }

    public static void i(String tag, Object... msgs) {
        if (isDebug()) {
            Log.i(LOG_TAG, format(tag, msgs));
        }
    }

    public static void w(String tag, Object... msgs) {
        if (isDebug()) {
            Log.w(LOG_TAG, format(tag, msgs));
        }
    }

    public static void e(String tag, Object... msgs) {
        Log.e(LOG_TAG, format(tag, msgs));
    }

    public static void verbose(String tag, Object... msgs) {
        if (isDebug()) {
            Log.v(LOG_TAG, format(tag, msgs));
        }
    }

    public static void debug(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void log(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void logDebug(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void info(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void logInfo(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void warn(String tag, Object... msgs) {
        w(tag, msgs);
    }

    public static void error(String tag, Object... msgs) {
        e(tag, msgs);
    }

    public static void logError(String tag, Object... msgs) {
        e(tag, msgs);
    }

    private static String format(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            sb.append('[').append(tag).append("] ");
        }
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg != null) {
                    sb.append(msg);
                }
            }
        }
        return sb.toString();
    }
}
