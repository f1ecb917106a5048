/*
 * Fallback pay that fails at once: pay() logs and calls onActionError with a null PayError, so
 * callbacks must accept a null error; it never runs and ignores clear and reInvoke.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.QosDataModel;

public class EmptyPay implements IPay{
    @Override
    public void pay(Object object, QosDataModel qosModel, boolean sendPingback, IPayCallback callback) {
        Log2.logInfo("EmptyPay", "this is a EmptyPay");
        if(callback != null){
            callback.onActionError(object, null);
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public void reInvoke(Object payData) {

    }
}
