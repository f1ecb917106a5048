/*
 * Callback with one method taking an order code and a pay type string.
 */
package com.iqiyi.vipcashier.contract;

public interface SelectCallback {

    public void onSelect(String orderCode, String payType);
}
