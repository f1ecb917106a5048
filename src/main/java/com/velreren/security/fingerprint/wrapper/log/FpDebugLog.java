package com.velreren.security.fingerprint.wrapper.log;

/** The fingerprint library's log calls, through the library's own debug log. */
public class FpDebugLog {
    private static IFingerPrintDebugLog debugLog = new FpDefaultDebugImpl();

    public static void log(String tag, Object... message) {
        debugLog.log(tag, message);
    }

    public static void setDebugLog(IFingerPrintDebugLog log) {
        debugLog = log;
    }

    public static void setDebug(boolean isDebug) {
        debugLog.setDebug(isDebug);
    }
}
