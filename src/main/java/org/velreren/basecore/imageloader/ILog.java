package org.velreren.basecore.imageloader;

import android.util.Log;

/**
 * The image loader's log: messages are pieces joined in order (a throwable prints its stack), and
 * written when debug is on and the level (android.util.Log's) is at least the minimum set.
 */
public class ILog {
    public static volatile boolean sDebug = false;
    private static volatile int sLogLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void v(String tag, Object... msgs) {
        log(Log.VERBOSE, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }

    private static void log(int level, String tag, Object... msgs) {
        if (!sDebug || level < sLogLevel || msgs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) {
            sb.append(m instanceof Throwable ? Log.getStackTraceString((Throwable) m) : String.valueOf(m));
        }
        Log.println(level, tag, sb.toString());
    }
}
