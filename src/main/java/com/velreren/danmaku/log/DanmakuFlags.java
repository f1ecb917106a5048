package com.velreren.danmaku.log;

import android.util.Log;

/**
 * The danmaku engine's log switch and log lines. DanmakuModule sets {@link #debug} from the
 * app's debug flag; debug, info and log lines are written only while it is on, errors always.
 * Messages are formats filled in from the arguments, as String.format does.
 */
public class DanmakuFlags {
    private static final String PREFIX = "[Danmaku]";

    public static boolean debug = false;

    public static void debug(String tag, String fmt, Object... args) {
        if (debug) {
            Log.d(PREFIX + tag, format(fmt, args));
        }
    }

    public static void info(String tag, String fmt, Object... args) {
        if (debug) {
            Log.i(PREFIX + tag, format(fmt, args));
        }
    }

    public static void log(String tag, String fmt, Object... args) {
        if (debug) {
            Log.v(PREFIX + tag, format(fmt, args));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }
}
