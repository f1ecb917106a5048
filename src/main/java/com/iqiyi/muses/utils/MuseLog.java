/*
 * Static logging wrappers for the module. Each level forwards to DebugLog's e, w, i or d method
 * with the tag and message unchanged.
 */
package com.iqiyi.muses.utils;

import androidx.annotation.NonNull;

import com.iqiyi.pushsdk.log.DebugLog;

public class MuseLog {

    public static void logError(@NonNull String debugTag, @NonNull String msg) {
        DebugLog.e(debugTag, msg);
    }

    public static void logWarning(@NonNull String debugTag, @NonNull String msg) {
        DebugLog.w(debugTag, msg);
    }

    public static void logInfo(@NonNull String debugTag, @NonNull String msg) {
        DebugLog.i(debugTag, msg);
    }

    public static void debug(@NonNull String debugTag, @NonNull String msg) {
        DebugLog.d(debugTag, msg);
    }
}
