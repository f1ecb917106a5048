/*
 * Starts a payment from CashierParams and reports through the given PayCallback.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.vipcashier.model.CashierParams;

public interface PayStarter {

    public void startPay(CashierParams params, final PayCallback callback);
}
