/*
 * Builds result query parameters after a payment plugin returns: the plugin result goes into
 * content, and orderCode and out_trade_no both take the order's orderCode, alongside orderId,
 * payType, serviceCode and stype.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

/**
 * 支付插件支付后，查询支付结果
 *
 */
public class VipPluginQueryResultInterceptor extends VipQueryResultInterceptor {

    @Override
    public PayResultParams getPayResultParams(VipPay pay) {
        PayResultParams params = new PayResultParams();
        params.content = pay.getThirdPluginResult();
        PayDoPayData order = pay.mPayDoPayData;
        params.payType = order.payType;
        params.stype = pay.stype;
        params.serviceCode = order.serviceCode;
        params.orderId = order.orderId;
        // 取对应的 orderCode
        params.out_trade_no = params.orderCode = order.orderCode;
        return params;
    }
}
