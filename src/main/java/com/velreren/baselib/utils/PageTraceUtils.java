package com.velreren.baselib.utils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecore.exception.SimpleExceptionReporter;

/**
 * A short trace of what the app last did (pages opened, logs handed in), kept for the exception
 * reports: a report carries the trace as its detail.
 */
public class PageTraceUtils {

    private static final String TAG = "PageTraceUtils";
    static final int MAX_TRACE = 20;

    private static final LinkedList<String> sTrace = new LinkedList<>();

    private PageTraceUtils() {
    }

    /** A page of the old web view began to load. */
    public static void recordUrl(String url) {
        add("url: " + url);
    }

    /** A page of the web container began to load. */
    public static void recordPageStart(String url) {
        add("page: " + url);
    }

    /** A log line made only when the trace is read. */
    public static void recordLog(DebugLog.IGetLog log) {
        if (log != null) {
            add("log: " + log.getLog());
        }
    }

    /** A page's script error: its message, stack and where it happened. */
    public static void reportError(String msg, String stack, String where) {
        DebugLog.e(TAG, "js error: ", msg, " ", where);
        SimpleExceptionReporter.prepare().setModule("webview").setTag("js_error")
                .setDetail(msg + "\n" + where + "\n" + stack + "\n" + getTrace()).report();
    }

    /** An error the app caught, with the trace. */
    public static void report(Throwable throwable, String detail) {
        DebugLog.e(TAG, "report: ", detail);
        SimpleExceptionReporter.prepare().setThrowable(throwable, false)
                .setDetail(detail + "\n" + getTrace()).report();
    }

    /** The trace, oldest first, one entry a line. */
    public static String getTrace() {
        List<String> copy;
        synchronized (sTrace) {
            copy = new ArrayList<>(sTrace);
        }
        StringBuilder builder = new StringBuilder();
        for (String line : copy) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    private static void add(String line) {
        synchronized (sTrace) {
            sTrace.add(line);
            while (sTrace.size() > MAX_TRACE) {
                sTrace.removeFirst();
            }
        }
    }
}
