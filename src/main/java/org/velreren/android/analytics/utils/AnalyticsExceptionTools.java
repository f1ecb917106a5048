package org.velreren.android.analytics.utils;

import org.velreren.basecore.exception.utils.QYExceptionReportUtils;

/**
 * Reports the analytics layer's own failures.
 */
public final class AnalyticsExceptionTools {
    private static final String MODULE = "analytics";

    private AnalyticsExceptionTools() {
    }

    /** A page session id could not be made from a random UUID. */
    public static void reportUUIDGeneratingFailure(Throwable throwable) {
        QYExceptionReportUtils.report(MODULE, throwable);
    }
}
