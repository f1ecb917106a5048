package com.velreren.qytraffic.operator;

import android.util.Log;

/**
 * The traffic SDK's log: lines go to the host's log once one is set (BaseLibLogImpl), else to
 * Android's log. Debug lines are written only then, or in the main process once started.
 */
public class FlowLog {
    /** A host's log (BaseLibLogImpl); when set, every line goes there too. */
    public interface LogPrinter {
        void print(int priority, String tag, String message);
    }

    private static volatile boolean mainProcess;
    private static volatile boolean started;
    private static volatile LogPrinter printer;

    public static void init(boolean isMainProcess) {
        mainProcess = isMainProcess;
    }

    public static void start() {
        started = true;
    }

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static boolean isDebug() {
        return printer != null || (started && mainProcess);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** Joins the parts into one line: ("a:", 1, " b") gives "a:1 b". */
    public static void log(String tag, Object... parts) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        print(Log.DEBUG, tag, sb.toString());
    }

    public static void logMessage(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void logWarn(String tag, String message) {
        warn(tag, message);
    }

    private static void print(int priority, String tag, String message) {
        String text = String.valueOf(message);
        LogPrinter current = printer;
        if (current != null) {
            current.print(priority, tag, text);
        } else {
            Log.println(priority, tag, text);
        }
    }
}
