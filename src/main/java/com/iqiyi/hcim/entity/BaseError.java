package com.iqiyi.hcim.entity;

/** An error the server sends on the connection. */
public class BaseError {
    private final String message;

    public BaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
