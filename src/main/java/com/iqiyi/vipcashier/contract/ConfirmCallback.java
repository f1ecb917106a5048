/*
 * Callback with one method taking a source string and an order code.
 */
package com.iqiyi.vipcashier.contract;

public interface ConfirmCallback {

    public void onConfirm(String from, String orderCode);
}
