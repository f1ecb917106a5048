/*
 * Supplies the order string for the Alipay sign invoke step by returning the content field of the
 * VipPay order data, or null when the chain is not a VipPay or no order data is loaded.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

/**
 * 支付宝支付/ 自动续费
 *
 */
public class VipAliSignInvokeInterceptor extends AbsAliSignInvokeInterceptor {
    @Override
    protected String getOrderInfo(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            PayDoPayData payDoPayData = ((VipPay) chain).mPayDoPayData;
            if (payDoPayData != null) {
                return payDoPayData.content;
            }
        }
        return null;
    }
}
