package org.velreren.android.pingback.bizreport;

/**
 * Receives the SDK's own exceptions, sampled by {@code prob} out of 100.
 */
public interface IBizExceptionReporter {
    void report(String tag, String message, Throwable throwable, boolean printStack, int prob);
}
