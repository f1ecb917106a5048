/*
 * Static logging facade that forwards every call to ImageLogger and takes its debug switch from
 * ApiConfig; setupLogLevel picks the logger level from that same switch.
 */
package com.iqiyi.basepay.log;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLogger;

public class Log2 {
    public static boolean isDebug() {
        return ApiConfig.isDebug();
    }

    public static void w(String message, Object... args) {
        ImageLogger.warn(message, args);
    }

    public static void i(String message, Object... args) {
        ImageLogger.info(message, args);
    }

    public static void d(String message, Object... args) {
        ImageLogger.debug(message, args);
    }

    public static void e(String message, Throwable tr) {
        ImageLogger.error(message, tr);
    }

    public static void e(Throwable tr) {
        // Passes an empty message, so only the throwable carries the content.
        e("", tr);
    }

    /** The debug build's extra checks (toasts, thrown parse errors) run while the host says debug. */
    public static boolean isTestMode() {
        return isDebug();
    }

    /** The tagged forms: the tag leads the line, the parts follow. */
    public static void logDebug(String tag, Object... msgs) {
        ImageLogger.logDebug(tag, msgs);
    }

    public static void logInfo(String tag, Object... msgs) {
        ImageLogger.logInfo(tag, msgs);
    }

    /**
     * The tag goes to ImageLogger.warn as its message and msgs as its arguments.
     */
    public static void logWarning(String tag, Object... msgs) {
        ImageLogger.warn(tag, msgs);
    }

    public static void logError(String tag, String message, Throwable tr) {
        // Tag and message are joined with one space, e.g. "Pay" and "failed" give "Pay failed".
        ImageLogger.error(tag + " " + message, tr);
    }

    public static void logException(Throwable tr) {
        e(tr);
    }

    public static void printStackTrace(Throwable tr) {
        e(tr);
    }

    public static void logMessage(String message) {
        // Calls i with no format arguments.
        i(message);
    }

    public static void setupLogLevel()
    {
        // Debug sets level 2, otherwise 5; the switch is read only when this method runs.
        if (ApiConfig.isDebug())
            ImageLogger.setLogLevel(2);
        else {
            ImageLogger.setLogLevel(5);
        }
    }
}
