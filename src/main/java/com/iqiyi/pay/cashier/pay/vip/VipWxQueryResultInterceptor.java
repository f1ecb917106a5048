/*
 * Supplies the result-query parameters for a VIP WeChat payment, copying the order identifiers,
 * pay type and service code from the do-pay response and fixing stype to "wxsecure".
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

public class VipWxQueryResultInterceptor extends VipQueryResultInterceptor {


    @Override
    public PayResultParams getPayResultParams(VipPay pay) {

        PayResultParams resultParams = new PayResultParams();
        // mPayDoPayData is read without a null check, so it must be set before this is called.
        PayDoPayData mPayDoPayData = pay.mPayDoPayData;
        resultParams.out_trade_no = mPayDoPayData.order_code;
        resultParams.payType = mPayDoPayData.payType;
        resultParams.stype = "wxsecure";
        resultParams.serviceCode = mPayDoPayData.serviceCode;
        resultParams.orderId = mPayDoPayData.orderId;
        resultParams.orderCode = mPayDoPayData.orderCode;

        return resultParams;
    }


}
