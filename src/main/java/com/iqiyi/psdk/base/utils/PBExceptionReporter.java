package com.iqiyi.psdk.base.utils;

/**
 * Records a request's failure (an exception or the network's error object) in the request trace,
 * under the request's action, and in the log.
 */
public class PBExceptionReporter {

    public static void report(String tag, Object error) {
        PassportLog.logPassport(tag, "request failed: " + error);
    }

    public static void reportForAction(String tag, Object error, String action) {
        report(tag, error);
        RequestTracer.getInstance().recordRequest("NET_ERR", String.valueOf(error), action);
    }
}
