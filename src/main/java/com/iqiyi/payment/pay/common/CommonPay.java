package com.iqiyi.payment.pay.common;

import androidx.annotation.NonNull;

import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

/**
 * The common cashier's pay: the order step stores the server's order in mCashierPayOrderData, which
 * the pay SDK steps and the result check read.
 */
public class CommonPay extends AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> {

    public CashierPayOrderData mCashierPayOrderData;

    public CommonPay(PayContext payContext) {
        super(payContext);
    }

    @Override
    protected void appendReportInfo(@NonNull PingbackInfo pingbackInfo) {
        super.appendReportInfo(pingbackInfo);
        CashierPayParam param = getArg();
        if (param != null) {
            pingbackInfo.payType = param.payType;
        }
        if (mCashierPayOrderData != null) {
            pingbackInfo.orderId = getCurOrderCode(mCashierPayOrderData);
        }
    }

    /**
     * The first of pay_center_order_code, order_code and partner_order_no that is set, else "".
     */
    public String getCurOrderCode(CashierPayOrderData payOrderData) {
        if (!StringUtils2.isEmpty(payOrderData.pay_center_order_code)) {
            return payOrderData.pay_center_order_code;
        }
        if (!StringUtils2.isEmpty(payOrderData.order_code)) {
            return payOrderData.order_code;
        }
        if (!StringUtils2.isEmpty(payOrderData.partner_order_no)) {
            return payOrderData.partner_order_no;
        }
        return "";
    }
}
