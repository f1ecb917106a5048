package com.velreren.qyreact.exception;

/**
 * A failure of the React container (a host that cannot be made, a page set up wrongly, a failed
 * bundle), reported through ReactExceptionUtil.
 */
public class QYReactException extends RuntimeException {

    public QYReactException(String message) {
        super(message);
    }

    public QYReactException(Throwable cause) {
        super(cause);
    }

    public QYReactException(String message, Throwable cause) {
        super(message, cause);
    }
}
