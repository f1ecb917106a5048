/*
 * Exception for a failed credential check during a pay HTTP call, which can carry an Intent the
 * caller may launch so the user can resolve it; while that Intent is set, getMessage returns a
 * fixed prompt instead of the inherited message.
 */
package com.iqiyi.basepay.net.exception;

import android.content.Intent;

import com.iqiyi.basepay.net.error.PayErrorInfo;

/**
 * Signals that a credential exception has occurred.
 */
public class PayAuthFailureException extends PayHttpException {

    private Intent mResolutionIntent;

    public PayAuthFailureException() {
        super();
    }

    /**
     * Stores only the Intent; the superclass no-argument constructor runs implicitly, so no detail
     * message is set.
     */
    public PayAuthFailureException(Intent intent) {
        mResolutionIntent = intent;
    }

    public PayAuthFailureException(String detailMessage) {
        super(detailMessage);
    }

    public PayAuthFailureException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PayAuthFailureException(PayErrorInfo errorInfo) {
        super(errorInfo);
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
