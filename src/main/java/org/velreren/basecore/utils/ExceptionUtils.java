package org.velreren.basecore.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Prints caught exceptions to the log instead of letting them go unseen.
 */
public final class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    private ExceptionUtils() {
    }

    public static void printStackTrace(Throwable throwable) {
        printStackTrace(TAG, throwable);
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        if (throwable != null) {
            Log.w(tag == null ? TAG : tag, getStackTraceString(throwable));
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
