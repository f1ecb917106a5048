/*
 * Builds result-query parameters for this Ali path from the VipPay order data, sending the
 * third-party plugin result as content along with the order code. No constructor is declared, so
 * polling uses the superclass defaults.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

public class VipAliQueryResultInterceptor extends VipQueryResultInterceptor {

    @Override
    public PayResultParams getPayResultParams(VipPay vipPay) {
        PayResultParams payResultParams = new PayResultParams();
        // Reads mPayDoPayData directly, so the order data must be set before the result query
        // runs.
        payResultParams.payType = vipPay.mPayDoPayData.payType;
        payResultParams.stype = vipPay.stype;
        payResultParams.content = vipPay.getThirdPluginResult();
        final PayDoPayData payDoPayData = vipPay.mPayDoPayData;
        payResultParams.serviceCode = payDoPayData.serviceCode;
        payResultParams.orderId = payDoPayData.orderId;
        payResultParams.orderCode = payDoPayData.orderCode;
        return payResultParams;
    }
}
