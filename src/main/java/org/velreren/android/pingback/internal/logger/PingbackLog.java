/*
 * Static logging front end that forwards to a replaceable IPingbackLogger, an AndroidLogger by
 * default. The d, e, i, v and w methods print only while the logger reports debug mode, whereas ee
 * and trace always print through the logger's error level. It also keeps two flags: detail
 * logging, which follows setDebugMode, and crash-at-init-failure, which is only stored here.
 */
package org.velreren.android.pingback.internal.logger;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.logger.IPingbackLogger;

public class PingbackLog {
    private static IPingbackLogger sLogger = new AndroidLogger();

    private static boolean sEnableDetailLog = false;
    private static boolean sCrashAtInitFailure = false;

    private PingbackLog() {}

    public static void d(String tag, Object... msg) {
        if (isDebug()) {
            sLogger.d(tag, msg);
        }
    }

    public static void e(String tag, Object... msg) {
        if (isDebug()) {
            sLogger.e(tag, msg);
        }
    }

    // 错误: 不受调试开关限制, 始终输出
    public static void ee(String tag, Throwable tr) {
        // Tags are prefixed with EE., so ee("Net", t) logs under EE.Net.
        sLogger.e("EE." + tag, tr);
    }

    // 追踪标记点
    public static void trace(String msg) {
        sLogger.e("PSTC", msg);
    }

    public static void i(String tag, Object... msg) {
        if (isDebug()) {
            sLogger.i(tag, msg);
        }
    }

    public static boolean isCrashAtInitFailure() {
        return sCrashAtInitFailure;
    }

    public static boolean isDebug() {
        // Debug state lives in the logger, so replacing it with setLogger can change this result.
        return sLogger != null && sLogger.isDebug();
    }

    public static boolean isEnableDetailLog() {
        return sEnableDetailLog;
    }

    public static void logDeprecatedApi() {
        if (isDebug()) {
            // Resolves to the Throwable overload; the new exception's stack trace shows where the
            // deprecated API was called.
            w("Deprecated_Pingback_API", new PingbackRuntimeException("Deprecated Pingback API used."));
        }
    }

    public static void setCrashAtInitFailure(boolean crashAtInitFailure) {
        sCrashAtInitFailure = crashAtInitFailure;
    }

    public static void setDebugMode(boolean debug) {
        if (sLogger != null) {
            sLogger.setDebug(debug);
        }
        sEnableDetailLog = debug;
    }

    /**
     * Null is ignored, which keeps sLogger non-null.
     */
    public static void setLogger(IPingbackLogger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void v(String tag, Object... msg) {
        if (isDebug()) {
            sLogger.v(tag, msg);
        }
    }

    public static void w(String tag, Object... msg) {
        if (isDebug()) {
            sLogger.w(tag, msg);
        }
    }

    public static void e(String url, Throwable tr) {
        if (isDebug()) {
            sLogger.e(url, tr);
        }
    }

    public static void w(String url, Throwable tr) {
        if (isDebug()) {
            sLogger.w(url, tr);
        }
    }
}
