/*
 * Starts a payment from CashierParams, reporting through a PayCallback, and exposes an int pay
 * type.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.vipcashier.model.CashierParams;

public interface PayRequest {

    public void startPay(CashierParams cashierParams, PayCallback callback);

    public int getPayType();
}
