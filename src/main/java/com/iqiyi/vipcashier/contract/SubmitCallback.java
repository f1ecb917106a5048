/*
 * Callback taking from, tid, two right-code strings and an order code.
 */
package com.iqiyi.vipcashier.contract;

public interface SubmitCallback {

    public void onSubmit(String from, String tid, String eVipRightCodes, String vipRightCodes, String orderCode);
}
