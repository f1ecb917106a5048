package com.velreren.qytraffic.basewrapper;

/**
 * Reports an error of the signing helpers; the same channel as ExceptionReporter.
 */
public class ErrorReporter {
    public static void report(Throwable throwable) {
        ExceptionReporter.report(throwable);
    }
}
