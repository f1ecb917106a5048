/*
 * Routes a VIP WeChat payment by the payType in the do-pay response: three values select the
 * no-sign path and one selects the sign path, while any other value, or missing response data,
 * stops the chain with an error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

public class VipWxDispatchInterceptor implements IPayInterceptor {

    @Override
    public void intercept(IChain chain) {
        // The chain is expected to be the VipPay that carries the do-pay data.
        VipPay pay = (VipPay) chain;

        PayDoPayData mPayDoPayData = pay.mPayDoPayData;

        if (mPayDoPayData == null) {
            chain.error(null);
            return;
        }

        String payType = mPayDoPayData.payType;

        if ("64".equals(payType)
                || "55".equals(payType)
                || "380".equals(payType)) {
            pay.switchNoSign();
            chain.process();
        } else if ("65".equals(payType)) {
            pay.switchSign();
            chain.process();
        } else {
            chain.error(null);
        }
    }

    @Override
    public void finish(Object obj) {

    }
}
