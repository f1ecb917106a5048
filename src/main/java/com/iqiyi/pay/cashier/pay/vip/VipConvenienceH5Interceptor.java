/*
 * H5 invoke step whose finish closes the pay view when the result is Boolean true, meaning the
 * user cancelled, and otherwise continues the chain.
 */
package com.iqiyi.pay.cashier.pay.vip;

/**
 * 网银支付 / 快捷 H5 支付
 *
 */
public class VipConvenienceH5Interceptor extends VipH5InvokeInterceptor {
    @Override
    public void finish(Object data) {
        // 主要针对快捷支付 data 是用户是否取消了支付
        boolean cancelled = (data instanceof Boolean && (Boolean)data);
        if (cancelled) {
            mPay.getPayContext().getPayView().close();
        } else {
            mPay.process();
        }
    }
}
