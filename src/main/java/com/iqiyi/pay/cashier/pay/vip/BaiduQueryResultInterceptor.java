/*
 * Builds result-query parameters for this pay path. It sends the third-party plugin's raw result
 * as content and the order code as out_trade_no; the polling settings come from the chosen
 * constructor.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

public class BaiduQueryResultInterceptor extends VipQueryResultInterceptor {

    /**
     * Leaves polling to the superclass's no-argument defaults.
     */
    public BaiduQueryResultInterceptor() {
    }

    public BaiduQueryResultInterceptor(int pollingCount, boolean polling) {
        super(pollingCount, polling);
    }

    @Override
    public PayResultParams getPayResultParams(VipPay vipPay) {
        PayResultParams payResultParams = new PayResultParams();
        // Reads mPayDoPayData without a null check, so the order data must already be set on the
        // VipPay.
        payResultParams.out_trade_no = vipPay.mPayDoPayData.orderCode;
        payResultParams.content = vipPay.getThirdPluginResult();
        final PayDoPayData payDoPayData = vipPay.mPayDoPayData;
        payResultParams.payType = payDoPayData.payType;
        payResultParams.stype = vipPay.stype;
        payResultParams.serviceCode = payDoPayData.serviceCode;
        payResultParams.orderId = payDoPayData.orderId;
        return payResultParams;
    }
}
