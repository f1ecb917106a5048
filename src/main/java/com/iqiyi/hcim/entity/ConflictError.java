package com.iqiyi.hcim.entity;

/** The account signed in on another device of the same kind: this connection is closed. */
public class ConflictError extends BaseError {
    public ConflictError(String message) {
        super(message);
    }
}
