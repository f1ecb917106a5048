package com.iqiyi.basepay.log;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLogger;

/**
 * Static facade that forwards every call to ImageLogger.
 */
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
        // Logs the throwable with an empty message.
        e("", tr);
    }

    public static void setupLogLevel()
    {
        // The level follows ApiConfig.isDebug() at call time. Call this again if that flag
        // changes.
        if (ApiConfig.isDebug())
            ImageLogger.setLogLevel(2);
        else {
            ImageLogger.setLogLevel(5);
        }
    }
}
