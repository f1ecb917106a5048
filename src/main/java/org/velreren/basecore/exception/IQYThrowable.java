package org.velreren.basecore.exception;

/**
 * An exception of the app that carries a business message and can be reported.
 */
public interface IQYThrowable {
    String getBizMessage();

    IQYThrowable setBizMessage(String message);

    Throwable getThrowable();

    void report();
}
