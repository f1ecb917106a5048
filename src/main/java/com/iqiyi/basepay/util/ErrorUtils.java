package com.iqiyi.basepay.util;

/**
 * The text that the pay pages show and report for a failed request: the exception's class and
 * message, or its cause's when it only wraps one; "" when there is no exception.
 */
public class ErrorUtils {

    public static String getErrorInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        Throwable shown = e.getMessage() == null && e.getCause() != null ? e.getCause() : e;
        String message = shown.getMessage();
        return message == null ? shown.getClass().getSimpleName()
                : shown.getClass().getSimpleName() + ": " + message;
    }
}
