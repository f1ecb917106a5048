package org.velreren.net;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the network library; silent unless DEBUG is on. A message with arguments is a format.
 */
public class HttpLog {
    private static final String TAG = "QYNetwork";
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void v(String format, Object... args) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(format, args));
        }
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(format, args));
        }
    }

    public static void e(String format, Object... args) {
        if (DEBUG) {
            Log.e(TAG, buildMessage(format, args));
        }
    }

    private static String buildMessage(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
