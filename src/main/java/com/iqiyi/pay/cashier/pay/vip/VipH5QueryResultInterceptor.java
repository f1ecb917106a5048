/*
 * Builds result query parameters after H5 payment, using the plugin result string as orderCode and
 * the order's orderCode when the plugin returned null.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

/**
 * H5 支付完成后查询支付结果
 *
 */
public class VipH5QueryResultInterceptor extends VipQueryResultInterceptor {

    @Override
    public PayResultParams getPayResultParams(VipPay pay) {
        PayResultParams params = new PayResultParams();
        params.orderCode = pay.getThirdPluginResult();
        PayDoPayData order = pay.mPayDoPayData;
        // Order data must be loaded here; a null order throws before the fallback is reached.
        params.payType = order.payType;
        params.stype = pay.stype;
        params.serviceCode = order.serviceCode;
        if (params.orderCode == null) {
            params.orderCode = order.orderCode;
        }
        return params;
    }
}
