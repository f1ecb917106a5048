/*
 * Feeds the H5 invoke base step with the payType and redirectUrl of the VipPay order data; both
 * getters return null when the chain is not a VipPay or no order data is loaded.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsH5PayInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

/**
 * 调用 H5 支付
 *
 */
public class VipH5InvokeInterceptor extends AbsH5PayInvokeInterceptor {

    /**
     * VipConvenienceH5Interceptor reuses both getters and only replaces finish.
     */
    @Override
    protected String getPayType(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            PayDoPayData payDoPayData = ((VipPay) chain).mPayDoPayData;
            if (payDoPayData != null) {
                return payDoPayData.payType;
            }
        }
        return null;
    }

    @Override
    protected String getUrl(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            PayDoPayData payDoPayData = ((VipPay) chain).mPayDoPayData;
            if (payDoPayData != null) {
                return payDoPayData.redirectUrl;
            }
        }
        return null;
    }

}
