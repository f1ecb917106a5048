/*
 * Fallback pay that does no work: pay reports an error to the callback with null error info, and
 * isRunning always returns false.
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.basepay.log.DbLog;

public class EmptyPay implements IPay {

    @Override
    public void pay(Object arg, IPayCallback callback) {

        DbLog.i("EmptyPay", "this is a EmptyPay");
        if (callback != null) {
            callback.onActionError(arg, null);
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void reInvoke(Object result) {

    }
}
