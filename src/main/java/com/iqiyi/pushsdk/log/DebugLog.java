/*
 * Static logging front end over android.util.Log that writes only while both debug switches are
 * on, except error(), which always logs. Every method that takes messages joins its varargs
 * through concateString. The d and e variants log under one shared tag with the caller's tag in
 * brackets, while log, i, v and w use the caller's tag directly. getStackTraceString turns
 * throwables into text for logging.
 */
package com.iqiyi.pushsdk.log;

import android.util.Log;

import org.velreren.basecore.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugLog {
    /**
     * Defaults to true; {@link #setIsDebug(boolean)} and {@link #debug} switch it.
     */
    private static boolean mDebug = true;

    /** Debug switch that some callers read and write directly; it follows {@link #setIsDebug}. */
    public static boolean debug = true;

    /** Buffer that player code appends its buffering trace to. */
    public static final StringBuffer playerBuffer = new StringBuffer();

    private static final boolean sLaunchTestMode = false;

    public interface IGetLog {
        String getLog();
    }

    /**
     * Both switches must be true, so setting debug to false directly silences output even while
     * mDebug stays true.
     */
    public static boolean isDebug() {
        return mDebug && debug;
    }

    public static void setIsDebug(boolean isDebug) {
        mDebug = isDebug;
        debug = isDebug;
    }

    /**
     * sLaunchTestMode is a constant false, so this always returns false.
     */
    public static boolean isLaunchTestMode() {
        return sLaunchTestMode;
    }

    /**
     * Skips on an empty tag or null varargs. The message is joined before the debug check, so that
     * work happens even when nothing is logged. For example d("Reg", "id=", 7) logs "[Reg] id=7"
     * under the PushSDK tag.
     */
    public static void d(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null) {
            return;
        }
        String msg = concateString(msgs);
        if (isDebug()) {
            Log.d("PushSDK", "[" + tag + "] " + msg);
        }
    }

    public static void e(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null) {
            return;
        }
        String msg = concateString(msgs);
        if (isDebug()) {
            Log.e("PushSDK", "[" + tag + "] " + msg);
        }
    }

    public static void log(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null || !isDebug()) {
            return;
        }
        Log.d(tag, concateString(msgs));
    }

    public static void i(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null || !isDebug()) {
            return;
        }
        Log.i(tag, concateString(msgs));
    }

    public static void v(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null || !isDebug()) {
            return;
        }
        Log.v(tag, concateString(msgs));
    }

    public static void w(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null || !isDebug()) {
            return;
        }
        Log.w(tag, concateString(msgs));
    }

    /**
     * Unlike the other methods, this ignores the debug switches and falls back to the tag DebugLog
     * when tag is null; a null throwable logs an empty string.
     */
    public static void error(String tag, Throwable throwable) {
        Log.e(tag == null ? "DebugLog" : tag, getStackTraceString(throwable));
    }

    /** Logs a lifecycle step of who (an activity, a fragment or a tag). */
    public static void logLifeCycle(Object who, Object... msgs) {
        if (who == null || !isDebug()) {
            return;
        }
        // A String is used as the tag as is; any other object is named by its class's simple name.
        // Null varargs log just the bracketed tag.
        String tag = who instanceof String ? (String) who : who.getClass().getSimpleName();
        Log.d("LifeCycle", "[" + tag + "] " + concateString(msgs == null ? new Object[0] : msgs));
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null && isDebug()) {
            Log.e("DebugLog", getStackTraceString(throwable));
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace into a StringWriter captures the full trace, including causes, as text;
        // flush makes sure buffered output reaches the writer before it is read.
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Appends each non-null element with no separator, so ("a", null, 3) yields "a3"; an empty
     * array yields an empty string.
     */
    private static String concateString(Object... msgs) {
        StringBuilder sb = new StringBuilder(100);
        for (Object msg : msgs) {
            if (msg != null) {
                sb.append(String.valueOf(msg));
            }
        }

        return sb.toString();
    }
}
