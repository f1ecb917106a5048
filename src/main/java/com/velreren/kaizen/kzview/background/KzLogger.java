package com.velreren.kaizen.kzview.background;

import android.util.Log;

/**
 * The engine's log, written only in debug (KzConfig.isDebug) or for errors.
 */
public class KzLogger {
    private static final String PREFIX = "Kaizen_";

    public static void log(String tag, Object... msg) {
        if (com.velreren.kaizen.kzview.KzConfig.isDebug()) {
            Log.d(PREFIX + tag, join(msg));
        }
    }

    public static void logError(String tag, Throwable e, Object... msg) {
        Log.e(PREFIX + tag, join(msg), e);
    }

    private static String join(Object... msg) {
        StringBuilder builder = new StringBuilder();
        if (msg != null) {
            for (Object o : msg) {
                builder.append(o);
            }
        }
        return builder.toString();
    }
}
