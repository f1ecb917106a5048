package org.velreren.basecore.exception;

/**
 * Where QYExceptionReporterProxy sends the app's exception reports (the crash/exception SDK of
 * the host, set with initReporter): the throwable and its business message.
 */
public interface IQYExceptionReporter {
    void report(Throwable throwable, String bizMessage);
}
