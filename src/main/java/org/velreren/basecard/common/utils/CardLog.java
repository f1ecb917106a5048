/*
 * Forwards log calls to DebugLog. Most methods log only when CardContext reports debug mode, while
 * ed and logLifeCycle always forward. getStackTraceString renders a throwable's stack trace as a
 * string.
 */
package org.velreren.basecard.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;

public final class CardLog {
    private CardLog() {
    }

    private static final String TAG = "-=CARD=-";

    public static void d(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.d(tag, objects);
        }
    }

    public static void d(String tag, Throwable tr) {
        if (isDebug()) {
            DebugLog.d(tag, tr);
        }
    }

    public static void e(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.e(tag, objects);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (isDebug()) {
            DebugLog.e(tag, tr);
        }
    }

    /**
     * Unlike e, this logs the error even when debug mode is off.
     */
    public static void ed(String tag, Object... objects) {
        DebugLog.e(tag, objects);
    }

    /**
     * Returns an empty string for null. The finally block closes the writer even if printing the
     * trace throws.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    public static void i(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.i(tag, objects);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (isDebug()) {
            DebugLog.i(tag, tr);
        }
    }

    /**
     * Each gated method calls this every time it logs, so a change in CardContext's debug flag
     * takes effect on the next call.
     */
    public static boolean isDebug() {
        return CardContext.isDebug();
    }

    public static void log(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.log(tag, objects);
        }
    }

    public static void logLifeCycle(Object who, Object... objects) {
        DebugLog.logLifeCycle(who, objects);
    }

    public static void v(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.v(tag, objects);
        }
    }

    public static void v(String tag, Throwable tr) {
        if (isDebug()) {
            DebugLog.v(tag, tr);
        }
    }

    public static void w(String tag, Object... objects) {
        if (isDebug()) {
            DebugLog.w(tag, objects);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (isDebug()) {
            DebugLog.w(tag, tr);
        }
    }
}
