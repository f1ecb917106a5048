package com.velreren.qson.codec.exception;

/**
 * A value that cannot be read into its target (no instance, no access, wrong type).
 */
public class CodecException extends RuntimeException {

    public CodecException(String message) {
        super(message);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
