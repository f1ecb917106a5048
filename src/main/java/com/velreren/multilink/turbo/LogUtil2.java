package com.velreren.multilink.turbo;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log at error and info level.
 */
public class LogUtil2 {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
