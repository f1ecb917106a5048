package com.iqiyi.acg.runtime.baseutils;

import android.util.Log;

/**
 * Short log calls: a tag and message parts, which are joined; a Throwable among the parts is
 * logged with its stack trace. A call with one message logs it under the tag "L".
 */
public final class L {
    private static final String DEFAULT_TAG = "L";

    private L() {
    }

    public static void v(String tag, Object... msgs) {
        log(Log.VERBOSE, tag, msgs);
    }

    public static void d(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void i(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, msgs);
    }

    public static void w(String msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, msgs);
    }

    public static void e(Throwable throwable) {
        log(Log.ERROR, DEFAULT_TAG, throwable);
    }

    public static void e(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }

    /** Logs a received protocol message. */
    public static void printProtoReceived(Object msg) {
        log(Log.DEBUG, "Proto", "received: ", msg);
    }

    private static void log(int priority, String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable && throwable == null) {
                    throwable = (Throwable) msg;
                } else if (msg != null) {
                    sb.append(msg);
                }
            }
        }
        if (throwable != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, sb.toString());
    }
}
