package org.velreren.android.pingback.internal.utils;

import java.util.Random;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Hands the SDK's own problems to the host's {@link IBizExceptionReporter}.
 */
public final class PingbackBizExceptionUtils {
    private static volatile IBizExceptionReporter sReporter;
    private static final Random RANDOM = new Random();

    private PingbackBizExceptionUtils() {
    }

    public static void setReporter(IBizExceptionReporter reporter) {
        sReporter = reporter;
    }

    public static void report(String tag, String detail, int prob) {
        report(tag, detail, null, false, prob);
    }

    public static void report(String tag, String detail, Throwable throwable, boolean printStack) {
        report(tag, detail, throwable, printStack, 100);
    }

    /**
     * Sent when a reporter is set; {@code prob} (out of 100) is handed on for the reporter's
     * sampling. Debug builds log each report.
     */
    public static void report(String tag, String detail, Throwable throwable, boolean printStack, int prob) {
        PingbackLog.w(tag, detail);
        IBizExceptionReporter reporter = sReporter;
        if (reporter == null || prob <= 0) {
            return;
        }
        if (prob < 100 && RANDOM.nextInt(100) >= prob && !PingbackLog.isDebug()) {
            return;
        }
        try {
            reporter.report(tag, detail, throwable, printStack, prob);
        } catch (RuntimeException e) {
            PingbackLog.e(tag, e);
        }
    }
}
