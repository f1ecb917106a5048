package com.velreren.kaizen.kzview.exceptions;

public class KzInflateException extends Exception {
    public KzInflateException(String message) {
        super(message);
    }
}
