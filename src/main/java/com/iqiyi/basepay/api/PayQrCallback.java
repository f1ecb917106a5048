/*
 * Result callback for QR-code payments, passed through VipInfoUtils to the vip provider.
 */
package com.iqiyi.basepay.api;

public abstract class PayQrCallback<T> {
    public abstract void onSuccess(T result);
}
