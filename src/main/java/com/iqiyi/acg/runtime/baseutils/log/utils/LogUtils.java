/*
 * Static logging helpers that route to android.util.Log by numeric level 1 to 6 and format lines
 * for file output. The many console aliases all funnel into emit, which picks a tag, joins the
 * remaining arguments and calls printLog.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Builds one file line from the entry's timestamp, level letter, caller and tag, ending in a
     * newline. For example, "[2018-07-23 10:00:00:000][D][caller:tag]text\n".
     */
    public static String getWriteString(String text, LogEntry param){
        return String.format("[%s][%s][%s:%s]%s\n",
                dateFormat.format(new Date(param.getTimestamp())),
                getLogLevelString(param.getLevel()),
                param.getCaller(),
                param.getTag(),
                text);
    }

    //日志级别：1 V, 2 D, 3 I, 4 W, 5 E, 6 Wtf
    public static void printLog(int logLevel, @NonNull String tagName, @NonNull String logString){
        // A level outside 1 to 6 matches no case, so nothing is printed.
        switch (logLevel){
            case 1:
                Log.v(tagName, logString);
                break;
            case 2:
                Log.d(tagName, logString);
                break;
            case 3:
                Log.i(tagName, logString);
                break;
            case 4:
                Log.w(tagName, logString);
                break;
            case 5:
                Log.e(tagName, logString);
                break;
            case 6:
                Log.wtf(tagName, logString);
                break;
        }
    }

    /**
     * A null object gives a fixed placeholder string instead of throwing.
     */
    public static String objectToString(@Nullable Object object){
        if(object == null){
            return "Object[object is null]";
        }

        return object.toString();
    }

    /**
     * Unlike printLog, an unknown level here falls back to "D" rather than being dropped.
     */
    private static String getLogLevelString(int logLevel) {
        switch (logLevel){
            case 1:
                return "V";
            case 2:
                return "D";
            case 3:
                return "I";
            case 4:
                return "W";
            case 5:
                return "E";
            case 6:
                return "Wtf";
        }

        return "D";
    }

    /**
     * Whether the module system runs in debug mode (MMInitializer's flag): the module dispatchers
     * then rethrow a failure to the caller instead of only logging it.
     */
    public static boolean isDebug() {
        return org.velreren.video.module.v2.ModuleManager.isDebug();
    }

    /**
     * The tag used whenever the caller supplies none: a single argument, a first argument that is
     * not a String, or a null tag in printFormat.
     */
    private static final String DEFAULT_TAG = "AcgLog";

    /*
     * The console forms the pages call. One argument is the message under the default tag;
     * with more, the first is the tag and the rest are joined. A Throwable prints its stack.
     */
    public static void v(Object... args) {
        emit(1, args);
    }

    /**
     * d, debug, log and print are all level 2. The same alias pattern holds for info (3), warn (4)
     * and error (5).
     */
    public static void d(Object... args) {
        emit(2, args);
    }

    public static void debug(Object... args) {
        emit(2, args);
    }

    public static void log(Object... args) {
        emit(2, args);
    }

    public static void print(Object... args) {
        emit(2, args);
    }

    public static void i(Object... args) {
        emit(3, args);
    }

    public static void info(Object... args) {
        emit(3, args);
    }

    public static void w(Object... args) {
        emit(4, args);
    }

    public static void warn(Object... args) {
        emit(4, args);
    }

    public static void e(Object... args) {
        emit(5, args);
    }

    public static void error(Object... args) {
        emit(5, args);
    }

    /**
     * A lone String is wrapped into a one-element array, so it is always the message under the
     * default tag, never a tag.
     */
    public static void logDebug(String message) {
        emit(2, message);
    }

    public static void logInfo(String message) {
        emit(3, message);
    }

    public static void logError(Object... args) {
        emit(5, args);
    }

    public static void printError(String message) {
        emit(5, message);
    }

    /**
     * printStackTrace, printException and logException are identical. A single Throwable goes to
     * emit, which prints its full stack trace at level 5.
     */
    public static void printStackTrace(Throwable throwable) {
        emit(5, throwable);
    }

    public static void printException(Throwable throwable) {
        emit(5, throwable);
    }

    public static void logException(Throwable throwable) {
        emit(5, throwable);
    }

    /**
     * With no args, the format is printed verbatim, and a null format prints as "null". Otherwise
     * String.format applies, and it throws on a format that does not match the args.
     */
    public static void printFormat(String tag, String format, Object... args) {
        printLog(2, tag == null ? DEFAULT_TAG : tag, args == null || args.length == 0 ? String.valueOf(format)
                : String.format(format, args));
    }

    /**
     * Does nothing for a null or empty array. Arguments are concatenated with no separator, and a
     * null element appears as "null".
     */
    private static void emit(int level, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        String tag = DEFAULT_TAG;
        int start = 0;
        // The first argument becomes the tag only when more arguments follow. For example, emit(2,
        // "Home", "a", 1) logs "a1" under tag "Home", while emit(2, "Home") logs "Home" under
        // "AcgLog".
        if (args.length > 1 && args[0] instanceof String) {
            tag = (String) args[0];
            start = 1;
        }
        StringBuilder message = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Throwable) {
                message.append(Log.getStackTraceString((Throwable) arg));
            } else {
                message.append(arg);
            }
        }
        printLog(level, tag, message.toString());
    }
}
