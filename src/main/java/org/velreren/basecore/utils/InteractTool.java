package org.velreren.basecore.utils;

import org.velreren.basecore.exception.SimpleExceptionReporter;

/**
 * Reports of the card lists' own faults.
 */
public final class InteractTool {

    private InteractTool() {
    }

    /**
     * Reports the message as an exception of the calling place, in percent of every 100 calls
     * (the exception reporter samples it).
     */
    public static void randomReportException(String message, int percent) {
        SimpleExceptionReporter.prepare().setDetail(message).setRatio(percent).report();
    }
}
