/*
 * Static logging entry point that forwards every call to a swappable ShareLogger, which defaults
 * to DebugLoggerImpl.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.util.ShareLogger;

public class DebugProxy {
    private static ShareLogger logger = new DebugLoggerImpl();

    public static boolean isDebugEnabled() {
        return logger.isDebug();
    }

    public static void setLogger(ShareLogger logger) {
        // A null logger is ignored, so the field never becomes null and the forwarding calls need
        // no checks.
        if (logger != null)
            DebugProxy.logger = logger;
    }

    public static void log(String s, Object... objects) {
        logger.log(s, objects);
    }

    public static void setDebugEnabled(boolean enabled) {
        logger.setDebug(enabled);
    }
}
