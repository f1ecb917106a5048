/*
 * Turns log entries into text lines and writes messages to the Android console. formatEntry builds
 * a bracketed prefix from a LogEntry, using levelName to map the 1 to 6 level scale to a letter.
 * printLog routes the same scale to the matching android.util.Log call, while print takes
 * Android's own priority constants instead. safeToString and format give a printable string for
 * any object, including null.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFormatter {
    /**
     * One shared formatter serves every formatEntry call; the pattern gives millisecond precision
     * after a colon.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * 格式化一条日志entry
     * 约定格式应该遵循下面的规则
     * [Timestamp][V/D/I/W/E/Wtf][caller:tag]log-data
     */
    public static String formatEntry(String logData, LogEntry logEntry) {
        // For example, level 5, caller "Main", tag "net" and data "ok" give
        // "[<time>][E][Main:net]ok" plus a newline, so callers writing lines need not add one.
        String timestamp = dateFormat.format(new Date(logEntry.getTimestamp()));
        return String.format("[%s][%s][%s:%s]%s\n",
                timestamp,
                levelName(logEntry.getLevel()),
                logEntry.getCaller(),
                logEntry.getTag(),
                logData);
    }

    public static void printLog(int level, @NonNull String tag, @NonNull String msg) {
        // Levels 1 to 6 map to verbose through wtf, and any other value logs nothing. This scale
        // is offset from Android's, so 2 here is debug while print(2, ...) is verbose.
        switch (level) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            case 6:
                Log.wtf(tag, msg);
                break;
            default:
                break;
        }
    }

    public static String safeToString(@Nullable Object object) {
        if (object == null) {
            // The fixed placeholder lets callers format null without a NullPointerException.
            return "Object[object is null]";
        } else {
            return object.toString();
        }
    }

    private static String levelName(int level) {
        // Unknown levels fall back to "D", whereas printLog drops them.
        switch(level) {
            case 2:
                return "D";
            case 1:
                return "V";
            case 3:
                return "I";
            case 5:
                return "E";
            case 6:
                return "Wtf";
            case 4:
                return "W";
            default:
                return "D";
        }
    }

    /** Prints to the console at an android.util.Log priority; below VERBOSE counts as VERBOSE. */
    public static void print(int priority, @NonNull String tag, @NonNull String msg) {
        // Clamps to Log.VERBOSE..Log.ASSERT, so 0 becomes VERBOSE (2) and 9 becomes ASSERT (7);
        // out-of-range values still print.
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority)), tag, msg);
    }

    /** Same as {@link #safeToString(Object)}. */
    public static String format(@Nullable Object object) {
        return safeToString(object);
    }
}
