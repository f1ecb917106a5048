/*
 * Static entry points that pass an exception or throwable, with an optional message or tag,
 * straight to ExceptionUtils.printStackTrace.
 */
package com.iqiyi.psdk.base.utils;

import org.velreren.basecore.utils.ExceptionUtils;

public class ExceptionLogger {
    public static void printStackTrace(Exception exception) {
        ExceptionUtils.printStackTrace(exception);
    }

    public static void printStackTrace(String message, Exception exception) {
        ExceptionUtils.printStackTrace(message, exception);
    }

    public static void printStackTrace(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }

    /**
     * Identical to logError: the tag goes into the two-argument printStackTrace overload.
     */
    public static void printStackTraceWithTag(String tag, Throwable throwable) {
        ExceptionUtils.printStackTrace(tag, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        ExceptionUtils.printStackTrace(tag, throwable);
    }

    /**
     * Same as printStackTrace(Throwable) and logException; all three make the same call.
     */
    public static void log(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }

    public static void logException(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }
}
