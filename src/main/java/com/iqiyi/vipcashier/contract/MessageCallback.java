/*
 * Callback with one method taking an order code.
 */
package com.iqiyi.vipcashier.contract;

public interface MessageCallback {

    public void onMessage(String orderCode);
}
