package com.iqiyi.cable.util;

import android.util.Log;

import com.iqiyi.cable.CableInitializer;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Cable's log. A message with arguments is formatted with them (String.format); the lines go to the
 * log that the app's CableInitializer gives (initLog), or to {@link Default} before Cable is set up.
 * Debug lines are written only while the initializer is in debug mode.
 */
public class LogUtils {
    private static final String PREFIX = "Cable_";

    /** Writes to android.util.Log. */
    public static class Default implements CableInitializer.ILog {
        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }

    private static CableInitializer.ILog sLog;

    private static CableInitializer.ILog log() {
        if (sLog == null) {
            CableInitializer.ILog log = null;
            try {
                log = CableInitializer.getInitializer().initLog();
            } catch (RuntimeException notInitialized) {
                // Cable is not set up yet: write through the default log for now
            }
            if (log == null) {
                return new Default();
            }
            sLog = log;
        }
        return sLog;
    }

    private static boolean isDebug() {
        try {
            return CableInitializer.getInitializer().isDebug();
        } catch (RuntimeException notInitialized) {
            return false;
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (isDebug()) {
            log().d(PREFIX + tag, format(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        log().w(PREFIX + tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        log().e(PREFIX + tag, format(msg, args));
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            msg = "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + Arrays.toString(args);
        }
    }
}
