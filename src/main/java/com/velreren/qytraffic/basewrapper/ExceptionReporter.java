package com.velreren.qytraffic.basewrapper;

import android.util.Log;

import com.velreren.qytraffic.feedback.RecLog;

/**
 * Reports a caught exception of the traffic SDK: it is logged and kept in the diagnostic log.
 */
public class ExceptionReporter {
    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w("QyTraffic", throwable);
        RecLog.addLog("exception: " + throwable);
    }
}
