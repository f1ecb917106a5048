package com.iqiyi.basepay.log;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The pay and finance SDKs' log: tagged lines written through the app's DebugLog while its debug
 * switch is on. The switch is read when this class loads and again by initDbLog, which the finance
 * SDK's start calls (the app may set its switch after this class has loaded).
 */
public final class DbLog {

    private static volatile boolean debug = DebugLog.isDebug();

    private DbLog() {
    }

    public static void initDbLog() {
        debug = DebugLog.isDebug();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, Object... msgs) {
        if (debug) {
            DebugLog.d(tag, msgs);
        }
    }

    public static void i(String tag, Object... msgs) {
        if (debug) {
            DebugLog.i(tag, msgs);
        }
    }

    /** Logs msgs as an error line; a Throwable among them is written with its stack trace. */
    public static void e(String tag, Object... msgs) {
        if (!debug) {
            return;
        }
        DebugLog.e(tag, msgs);
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable) {
                    DebugLog.error(tag, (Throwable) msg);
                }
            }
        }
    }

    /** An info line without a tag of its own. */
    public static void log(Object... msgs) {
        if (debug) {
            DebugLog.i("DbLog", msgs);
        }
    }

    public static void e(Throwable throwable) {
        if (debug) {
            DebugLog.printStackTrace(throwable);
        }
    }
}
