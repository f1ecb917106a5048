package com.iqiyi.basepay.imageloader;

import com.iqiyi.basepay.log.DbLog;

/**
 * The pay module's log (its image loader's and, through Log2, the rest's): lines at or above the
 * level set (2 verbose/debug ... 5 warn, as Log2.setupLogLevel picks) go to the pay SDKs' DbLog.
 */
public class ImageLogger {
    private static final String TAG = "PayLog";
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    private static volatile int logLevel = WARN;

    private ImageLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String message, Object... args) {
        if (logLevel <= DEBUG) {
            DbLog.d(TAG, message, join(args));
        }
    }

    public static void info(String message, Object... args) {
        if (logLevel <= INFO) {
            DbLog.i(TAG, message, join(args));
        }
    }

    public static void warn(String message, Object... args) {
        if (logLevel <= WARN) {
            DbLog.i(TAG, message, join(args));
        }
    }

    public static void error(String message, Throwable tr) {
        if (logLevel <= ERROR) {
            DbLog.e(TAG, message, tr);
        }
    }

    public static void logDebug(String tag, Object... msgs) {
        if (logLevel <= DEBUG) {
            DbLog.d(tag, msgs);
        }
    }

    public static void logInfo(String tag, Object... msgs) {
        if (logLevel <= INFO) {
            DbLog.i(tag, msgs);
        }
    }

    public static void logError(String tag, Object... msgs) {
        if (logLevel <= ERROR) {
            DbLog.e(tag, msgs);
        }
    }

    private static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                builder.append(arg);
            }
        }
        return builder.toString();
    }
}
