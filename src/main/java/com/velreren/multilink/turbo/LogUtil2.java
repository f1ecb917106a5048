package com.velreren.multilink.turbo;

import android.util.Log;

import com.velreren.danmaku.danmaku.util.DanmakuLogger;

/**
 * Thin wrappers over android.util.Log at error and info level. The danmaku engine's lines
 * (debug ... error, log) take a format filled in from args and go to the logger the app plugs
 * in (setLogger) as well as to the system log.
 */
public class LogUtil2 {
    private static volatile DanmakuLogger sLogger;

    public static void setLogger(DanmakuLogger logger) {
        sLogger = logger;
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void warn(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    public static void log(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void log(int priority, String tag, String fmt, Object... args) {
        String msg = args == null || args.length == 0 ? fmt : String.format(fmt, args);
        Log.println(priority, tag, msg);
        DanmakuLogger logger = sLogger;
        if (logger != null) {
            logger.log(priority, tag, fmt, args);
        }
    }
}
