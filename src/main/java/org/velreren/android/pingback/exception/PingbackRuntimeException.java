package org.velreren.android.pingback.exception;

/**
 * Raised (or reported) when the pingback SDK is used in a wrong state.
 */
public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }

    public PingbackRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
