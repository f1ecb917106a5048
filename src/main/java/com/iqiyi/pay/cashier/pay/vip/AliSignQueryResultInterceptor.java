/*
 * Builds result-query parameters for the signed Ali path from the VipPay order data. It sets up
 * the inherited query with a polling count of 2 and polling switched on.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

public class AliSignQueryResultInterceptor extends VipQueryResultInterceptor {

    public AliSignQueryResultInterceptor() {
        super(2, true);
    }


    @Override
    public PayResultParams getPayResultParams(VipPay vipPay) {
        PayResultParams payResultParams = new PayResultParams();
        final PayDoPayData payDoPayData = vipPay.mPayDoPayData;
        payResultParams.payType = payDoPayData.payType;
        payResultParams.stype = vipPay.stype;
        payResultParams.serviceCode = payDoPayData.serviceCode;
        payResultParams.orderId = payDoPayData.orderId;
        payResultParams.orderCode = payDoPayData.orderCode;
        // out_trade_no repeats the order code, so both fields carry the same value.
        payResultParams.out_trade_no = payDoPayData.orderCode;
        return payResultParams;
    }
}
