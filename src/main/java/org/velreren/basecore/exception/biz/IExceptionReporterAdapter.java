/*
 * Receives each report's original throwable and its JSON biz message string.
 */
package org.velreren.basecore.exception.biz;

public interface IExceptionReporterAdapter {
    void report(Throwable tr, String extras);
}
