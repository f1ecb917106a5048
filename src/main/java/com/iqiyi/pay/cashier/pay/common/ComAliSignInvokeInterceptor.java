/*
 * Supplies the Alipay signing string, taken from the channelData of a CommonPay chain's order
 * data, and returns null for any other chain.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.pay.interceptor.AbsAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class ComAliSignInvokeInterceptor extends AbsAliSignInvokeInterceptor {
    @Override
    public String getOrderInfo(IPayInterceptor.IChain chain) {
        if (chain instanceof CommonPay) {
            return ((CommonPay) chain).mCashierPayOrderData.channelData;
        }
        return null;
    }
}
