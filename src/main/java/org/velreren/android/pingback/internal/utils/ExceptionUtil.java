package org.velreren.android.pingback.internal.utils;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Handles a misuse of the SDK: logged, and thrown in debug builds that asked to crash on it.
 */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static void handle(String tag, Throwable throwable) {
        PingbackLog.w(tag, throwable);
        if (PingbackLog.isDebug() && PingbackLog.isCrashAtInitFailure()) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
    }
}
