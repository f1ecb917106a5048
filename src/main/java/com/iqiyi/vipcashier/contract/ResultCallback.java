/*
 * Callback for a success or a failure outcome, each given an order code.
 */
package com.iqiyi.vipcashier.contract;

public interface ResultCallback {

    public void onSuccess(String orderCode);

    public void onFailure(String orderCode);
}
