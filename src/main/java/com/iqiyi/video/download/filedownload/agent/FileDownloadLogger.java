package com.iqiyi.video.download.filedownload.agent;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The download core's log: each call's parts are joined into one line under its tag, through the
 * app's DebugLog (shown while its debug switch is on).
 */
public class FileDownloadLogger {

    private FileDownloadLogger() {
    }

    public static void log(String tag, Object... msgs) {
        DebugLog.log(tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        DebugLog.d(tag, msgs);
    }

    public static void debug(String tag, Object... msgs) {
        DebugLog.d(tag, msgs);
    }

    public static void logInfo(String tag, Object... msgs) {
        DebugLog.i(tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        DebugLog.e(tag, msgs);
    }
}
