/*
 * Routes this module's debug messages through a replaceable ILogger. Each static helper first
 * checks isDebug(), prefixes the caller's tag as "[ tag ] : ", fills String.format placeholders
 * where it takes arguments, and sends the text under a fixed tag made from BASE_TAG plus a
 * category. The default logger forwards to android.util.Log but reports debug as off, so nothing
 * is printed until setLogger installs an ILogger whose isDebug returns true.
 */
package org.velreren.video.nativelib.debug;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * log tool class
 *
 */
public class LibraryLogger {

    /**
     * Pluggable sink: isDebug gates every helper, and the other methods receive text that the
     * helpers have already built.
     */
    public interface ILogger{
        boolean isDebug();
        void d(String tag, String msg);
        void w(String tag, String msg);
        void i(String tag, String errorInfo);
        void e(String tag, String errorInfo);
        void e(String tag, Throwable throwable);
    }

    private static class DefaultLogger implements ILogger {

        @Override
        public boolean isDebug() {
            // Reads sDebug, which starts false and is never set to true in this class, so the
            // default logger keeps every helper silent.
            return sDebug;
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void i(String tag, String errorInfo) {
            Log.i(tag, errorInfo);
        }

        @Override
        public void e(String tag, String errorInfo) {
            Log.e(tag, errorInfo);
        }

        @Override
        public void e(String tag, Throwable throwable) {
            Log.w(tag, throwable);
        }
    }

    /**
     * Category tags are appended to this prefix, e.g. "NativeLib_" + "download" gives
     * "NativeLib_download".
     */
    private static final String BASE_TAG = "NativeLib_";

    private static final String INSTALL_TAG = "install";
    private static final String DOWNLOAD_TAG = "download";
    private static final String RUNTIME_TAG = "runtime";
    private static final String WARNING_TAG = "warning";

    /**
     * Every helper reads this at call time, so a logger installed with setLogger takes effect on
     * the next call.
     */
    private static ILogger sLogger= new DefaultLogger();

    private static boolean sDebug = false;

    /**
     * Delegates to the installed logger, so a custom ILogger alone decides whether any helper
     * emits output.
     */
    public static boolean isDebug() {
        return sLogger.isDebug();
    }

    /**
     * debug运行模式，发生严重的运行错误信息可以通过该方法输出
     */
    public static void runtimeLog(String tag, String msg, Object... subMsg) {
        // Formatting happens only inside the check, so disabled logging never runs String.format;
        // tag "Core", msg "load %s", subMsg {"x"} gives "[ Core ] : load x" under
        // "NativeLib_runtime".
        if (isDebug()) {
            msg = "[ " + tag + " ] : " + String.format(msg, subMsg);
            sLogger.d(BASE_TAG + RUNTIME_TAG, msg);
        }
    }

    /**
     * Appends msg as is with no String.format, so a '%' in it is not read as a placeholder.
     */
    public static void runtimeLog(String tag, String msg) {
        if (isDebug()) {
            msg = "[ " + tag + " ] : " + msg;
            sLogger.d(BASE_TAG + RUNTIME_TAG, msg);
        }
    }

    /**
     * debug运行模式，下载流程相关的错误可以通过该类输出
     */
    public static void downloadLog(String tag, String msg, Object... subMsg) {
        if (isDebug()) {
            msg = "[ " + tag + " ] : " + String.format(msg, subMsg);
            sLogger.d(BASE_TAG + DOWNLOAD_TAG, msg);
        }
    }

    /**
     *  debug运行模式，解压、复制流程相关的错误可以通过该类输出
     */
    public static void installLog(String tag, String msg, Object... subMsg) {
        if (isDebug()) {
            msg = "[ " + tag + " ] : " + String.format(msg, subMsg);
            sLogger.d(BASE_TAG + INSTALL_TAG, msg);
        }
    }

    /**
     * Same message format as the other helpers, but sent through w() under "NativeLib_warning",
     * still only when debug is on.
     */
    public static void warningLog(String tag, String msg, Object... subMsg) {
        if (isDebug()) {
            msg = "[ " + tag + " ] : " + String.format(msg, subMsg);
            sLogger.w(BASE_TAG + WARNING_TAG, msg);
        }
    }

    public static void setLogger(@NonNull ILogger logger) {
        sLogger = logger;
    }
}
