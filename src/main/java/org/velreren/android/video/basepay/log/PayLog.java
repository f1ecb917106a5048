package org.velreren.android.video.basepay.log;

import com.iqiyi.basepay.log.DbLog;

/**
 * The steps of a payment (the order request, the pay SDK's answer, the result query), written to
 * the pay log: the step's number, what was sent or called, and what came back.
 */
public final class PayLog {

    private PayLog() {
    }

    public static void saveLogs(String tag, int step, String action, Object result) {
        DbLog.i(tag, "step ", step, ": ", action, " -> ", result);
    }

    /** A step that failed with an exception. */
    public static void e(Throwable throwable) {
        DbLog.e(throwable);
    }
}
