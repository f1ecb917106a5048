package com.velreren.kaizen.kzview.exceptions;

public class KzRunntimeException extends RuntimeException {
    public KzRunntimeException(Throwable cause) {
        super(cause);
    }

    public KzRunntimeException(String message) {
        super(message);
    }
}
