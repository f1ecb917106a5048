/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package com.velreren.security.fingerprint.exception;

public class FingerPrintExpiredException extends Exception{

    public FingerPrintExpiredException(String message) {
        super(message);
    }

}
