/*
 * Signals an authentication failure, optionally carrying an Intent that can resolve it; while that
 * Intent is set, getMessage returns a fixed credentials prompt instead of the stored message.
 */
package com.iqiyi.basefinance.net.exception;

import android.content.Intent;

import org.velreren.net.adapter.NetworkResponse;

public class PayAuthFailureException extends PayHttpException {

    private Intent mResolutionIntent;

    public PayAuthFailureException() {}

    /**
     * Only this constructor sets the Intent; the others leave it null, so getMessage falls back to
     * the superclass.
     */
    public PayAuthFailureException(Intent intent) {
        mResolutionIntent = intent;
    }

    public PayAuthFailureException(NetworkResponse response) {
        super(response);
    }

    public PayAuthFailureException(String message) {
        super(message);
    }

    public PayAuthFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public Intent getResolutionIntent() {
        return mResolutionIntent;
    }

    @Override
    public String getMessage() {
        if (mResolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }

}
