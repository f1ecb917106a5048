/*
 * Writes to Android's Log only when a message's priority is at or above a static threshold, first
 * formatting the tag and arguments into one string.
 */
package com.velreren.financesdk.forpay.log;

import android.annotation.SuppressLint;
import android.util.Log;

public class LogPrinter {

    /**
     * Starts at DEBUG, so debug, info and error messages all print until setLogLevel changes it.
     */
    private static int logLevel = Log.DEBUG;

    /**
     * Compares Android priority values: DEBUG is 3, INFO is 4 and ERROR is 6.
     */
    private static boolean isLoggable(int level) {
        return level >= LogPrinter.logLevel;
    }

    public static void setLogLevel(int level) {
        LogPrinter.logLevel = level;
    }

    @SuppressLint("LogTagMismatch")
    public static void printError(String tag, Object... objs) {
        if (!isLoggable(Log.ERROR)) return;
        Log.println(Log.ERROR, tag, buildMessage(tag, objs));
    }

    @SuppressLint("LogTagMismatch")
    public static void printInfo(String tag, Object... objs) {
        if (!isLoggable(Log.INFO)) return;
        Log.println(Log.INFO, tag, buildMessage(tag, objs));

    }

    /**
     * Prefixes "[tag]:" and appends each object with no separator. A Throwable starts a new line
     * with its stack trace, and a null becomes "null". For example, tag "Pay" with ("code=", 3)
     * gives "[Pay]:code=3".
     */
    private static String buildMessage(String tag, Object... objs) {
        StringBuilder sb = new StringBuilder(10);
        sb.append("[").append(tag).append("]")
                .append(":");
        // With no arguments the message is only the prefix.
        if (objs == null || objs.length <= 0) return sb.toString();
        for (Object obj : objs) {
            if (obj instanceof Throwable) {
                sb.append("\n");
                sb.append(Log.getStackTraceString((Throwable) obj));
            } else if (obj instanceof String) {
                sb.append((String) obj);
            } else if (obj != null) {
                sb.append(obj.toString());
            } else sb.append("null");
        }
        return sb.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void printDebug(String tag, Object... objs) {
        if (!isLoggable(Log.DEBUG)) return;
        Log.println(Log.DEBUG, tag, buildMessage(tag, objs));

    }
}
