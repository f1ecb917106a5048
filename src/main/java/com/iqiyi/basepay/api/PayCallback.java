package com.iqiyi.basepay.api;

/**
 * Hears how a pay step ended (a payment the host ran, an order, a dialog's choice, a request):
 * onSuccess with its result, or onFail with what went wrong; either may be null.
 */
public interface PayCallback {
    void onSuccess(Object result);

    void onFail(Object error);
}
