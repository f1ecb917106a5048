/*
 * Sends web view logs to BLog under the tag "WEBVIEW", prefixing each message with "QYWEBVIEW_"
 * and passing extra arguments through; isDebug mirrors DebugLog's flag.
 */
package com.iqiyi.webview.log;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Log util class.
 */
public class Logger {

    static public boolean isDebug() {
        return DebugLog.isDebug();
    }

    static private String prefix(String msg) {
        return "QYWEBVIEW_" + msg;
    }

    static public void error(String msg, Object... args) {
        BLog.e("WEBVIEW", prefix(msg), args);
    }

    static public void info(String msg, Object... args) {
        BLog.i("WEBVIEW", prefix(msg), args);
    }

    static public void verbose(String msg, Object... args) {
        BLog.v("WEBVIEW", prefix(msg), args);
    }

    static public void warn(String msg, Object... args) {
        BLog.w("WEBVIEW", prefix(msg), args);
    }

    static public void debug(String msg, Object... args) {
        BLog.d("WEBVIEW", prefix(msg), args);
    }

    /**
     * Java picks this overload only for a message followed by exactly one Throwable; error("A",
     * "b", e) uses the varargs form instead, making "A" the message.
     */
    static public void error(String msg, Throwable e) {
        BLog.e("WEBVIEW", prefix(msg), e);
    }
}
