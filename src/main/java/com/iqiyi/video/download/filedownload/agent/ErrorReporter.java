package com.iqiyi.video.download.filedownload.agent;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Where a caught exception that the code goes on past is reported: the download core (unzip, DNS,
 * file moves) and the app's screens that swallow one. It goes to the app's exception log.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        ExceptionUtils.printStackTrace("ErrorReporter", e);
    }
}
