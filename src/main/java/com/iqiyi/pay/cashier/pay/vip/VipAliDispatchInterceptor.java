/*
 * Routes a VipPay to the no-sign or sign Ali flow by the payType in its order data, then continues
 * the chain. Missing order data or any other payType fails the chain with null error info.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

/**
 * 支付宝支付分支判断，分为签约和无签约的方式
 */

public class VipAliDispatchInterceptor implements IPayInterceptor {

    @Override
    public void intercept(IChain chain) {
        // Unchecked cast: the chain must be a VipPay.
        VipPay vipPay = (VipPay) chain;
        PayDoPayData doPayData = vipPay.mPayDoPayData;
        if (doPayData == null) {
            chain.error(null);
            return;
        }
        String payType = doPayData.payType;
        // Only the exact strings "49" and "84" are matched.
        if ("49".equals(payType)) {
            vipPay.switchNoSign(); //将vippay与无签支付宝绑定
            vipPay.process(); // 执行pay
        } else if ("84".equals(payType)) {
            vipPay.switchSign(); //将vippay与有签的支付宝绑定
            vipPay.process(); // 执行pay
        } else {//error
            chain.error(null);
        }
    }

    @Override
    public void finish(Object result) {

    }

}
