package org.velreren.pluginlibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Logs of the plugin framework, by stage: runtime, download and install. Nothing is written unless
 * debug is on.
 */
public class PluginDebugLog {
    private static final String GENERAL_TAG = "plugin";
    private static final String RUNTIME_TAG = "plugin_runtime";
    private static final String DOWNLOAD_TAG = "plugin_download";
    private static final String INSTALL_TAG = "plugin_install";

    private static volatile boolean sIsDebug = false;

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void log(String tag, Object msg) {
        logInternal(GENERAL_TAG, tag, String.valueOf(msg));
    }

    public static void formatLog(String tag, String format, Object... args) {
        if (sIsDebug) {
            logInternal(GENERAL_TAG, tag, format(format, args));
        }
    }

    public static void runtimeLog(String tag, Object msg) {
        logInternal(RUNTIME_TAG, tag, String.valueOf(msg));
    }

    public static void runtimeFormatLog(String tag, String format, Object... args) {
        if (sIsDebug) {
            logInternal(RUNTIME_TAG, tag, format(format, args));
        }
    }

    public static void downloadLog(String tag, Object msg) {
        logInternal(DOWNLOAD_TAG, tag, String.valueOf(msg));
    }

    public static void downloadFormatLog(String tag, String format, Object... args) {
        if (sIsDebug) {
            logInternal(DOWNLOAD_TAG, tag, format(format, args));
        }
    }

    public static void installLog(String tag, Object msg) {
        logInternal(INSTALL_TAG, tag, String.valueOf(msg));
    }

    public static void installFormatLog(String tag, String format, Object... args) {
        if (sIsDebug) {
            logInternal(INSTALL_TAG, tag, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void logInternal(String stage, String tag, String msg) {
        if (!sIsDebug) {
            return;
        }
        Log.i(stage, (TextUtils.isEmpty(tag) ? "" : "[" + tag + "] ") + msg);
    }
}
