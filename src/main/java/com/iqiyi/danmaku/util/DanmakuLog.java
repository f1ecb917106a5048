/*
 * Writes Android log lines, prefixed with the calling class, method, file and line, only while the
 * static debugEnabled flag is set. Each level method captures the stack, lets buildMessage pick
 * the caller frame and format the message, and passes the tag through withTag so it carries the
 * [danmaku] marker. DanmakuLogReporter also calls buildMessage, with a null stack, to format text
 * without a caller prefix.
 */
package com.iqiyi.danmaku.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatConversionException;
import java.util.MissingFormatArgumentException;

public class DanmakuLog {
    /**
     * Starts false, so nothing is logged until some code sets it; every level method reads it on
     * each call.
     */
    public static boolean debugEnabled;

    public static void debug(String tag, String msg, Object... args) {
        if (debugEnabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String messageBody = buildMessage(stackTraceElements, msg, args);
            Log.d(withTag(tag), messageBody);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (debugEnabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String messageBody = buildMessage(stackTraceElements, msg, args);
            Log.e(withTag(tag), messageBody);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (debugEnabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String messageBody = buildMessage(stackTraceElements, msg, args);
            Log.i(withTag(tag), messageBody);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (debugEnabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String messageBody = buildMessage(stackTraceElements, msg, args);
            Log.w(withTag(tag), messageBody);
        }
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    protected static String formatCaller(StackTraceElement stackTraceElement) {
        try {
            int startIndex = stackTraceElement.getClassName().lastIndexOf(".");

            StringBuilder traceElement = new StringBuilder();
            traceElement.append((startIndex != -1) ? stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1) : stackTraceElement.getClassName())
                    .append(".")
                    .append(stackTraceElement.getMethodName())
                    .append("(")
                    .append(stackTraceElement.getFileName())
                    .append(":")
                    .append(stackTraceElement.getLineNumber())
                    .append(") : ");

            return traceElement.toString();
        } catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, "[danmaku]");
        }
        return "";
    }

    protected static String buildMessage(StackTraceElement[] traceElements, String format, Object... args) {
        try {
            if (traceElements == null) {
                return String.format(format, args);
            }
            // Index 3 is taken as the caller of debug, info, warn or error, counting the
            // stack-capture frames and the logging method above it. A shorter array throws and
            // ends in the empty-string return.
            StackTraceElement traceElement = traceElements[3];
            StringBuilder message = new StringBuilder();
            message.append(formatCaller(traceElement));
            message.append(format);
            // The caller prefix is joined to the format before formatting, so args fill only the
            // placeholders of msg. A format error is reported and gives an empty message.
            return String.format(message.toString(), args);
        } catch (IllegalFormatConversionException | MissingFormatArgumentException e) {
            DanmakuLogReporter.reportBizError(e, "[danmaku]");
        } catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, "[danmaku]");
        }
        return "";
    }

    private static String safeFormat(String msg, Object... args) {
        try {
            String message = String.format(msg, args);
            return message;
        } catch (Exception e) {
            DanmakuLog.error("[danmaku]", "safeStringFormat error:%s", e.getMessage());
        }
        return "[danmaku]";
    }

    private static String withTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "[danmaku]";
        }
        // A tag already holding [danmaku] is kept, and others are prefixed: DMLogReporter becomes
        // [danmaku]DMLogReporter. safeFormat's own error log uses the tag [danmaku], which passes
        // here unchanged, so it does not loop back into safeFormat.
        return tag.contains("[danmaku]") ? tag : safeFormat("%s%s", "[danmaku]", tag);
    }
}
