/*
 * Routes a VIP Baidu payment by the payType of the loaded order data: 78 and 87 pick the unsigned
 * or signed path, 48 and 2 switch the tree registry to its H5 branch, and any other type or
 * missing order data ends the chain with a null error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.TreeInterceptorRegistry;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

/**
 * 百度支付择道，走百度SDK支付(78)
 */
public class VipBaiduDispatchInterceptor implements IPayInterceptor{

    @Override
    public void intercept(IChain chain) {
        // The unchecked cast assumes a VipPay chain; any other chain throws ClassCastException
        // here.
        VipPay pay = (VipPay) chain;
        final PayDoPayData payInfoData = pay.mPayDoPayData;
        if (payInfoData == null) {
            chain.error(null);
        } else {
            String payType = payInfoData.payType;
            // 78: 百度SDK支付, 无签约; 87: 百度SDK支付, 有签约
            if ("78".equals(payType)) {
                pay.switchNoSign();
                chain.process();
            } else if ("87".equals(payType)) {
                pay.switchSign();
                chain.process();
            } else if ("48".equals(payType) || "2".equals(payType)) { // 走 H5 分支
                // Set before continuing, so later steps that read pay.stype, such as the H5 result
                // query, send bdsecure.
                pay.stype = "bdsecure";
                ((TreeInterceptorRegistry) pay.getInterceptorRegistry()).switchBranch("H5");
                chain.process();
            } else {
                chain.error(null);
            }
        }
    }

    @Override
    public void finish(Object data) {

    }
}
