/*
 * Confirms SMS VIP payment with at most two queries, each after the 3000 ms delay; with a
 * redirectUrl the parameters come from DoPayParams, else the base builder reads order data.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

/**
 * 第三方支付完成后查询支付结果
 *
 */
public class VipSmsQueryResultInterceptor extends VipQueryResultInterceptor {

    public VipSmsQueryResultInterceptor() {
        // Trace: the first query is posted with count 1; a failure, 1 < 2, posts a second with
        // count 2; another failure ends the chain.
        super(2, true);
    }

    @Override
    public PayResultParams getPayResultParams(VipPay pay) {
        DoPayParams params = pay.getArg();
        if (params != null && !BaseCoreUtil.isEmpty(params.redirectUrl)) {
            PayResultParams resultParams = new PayResultParams();
            resultParams.orderCode = pay.getThirdPluginResult();
            resultParams.payType = params.payType;
            resultParams.stype = pay.stype;
            resultParams.serviceCode = params.serviceCode;
            // The plugin result wins as orderCode; the DoPayParams orderCode is used only when
            // that result is null.
            if (resultParams.orderCode == null) {
                resultParams.orderCode = params.orderCode;
            }
            return resultParams;
        } else {
            return super.getPayResultParams(pay);
        }

    }
}
