/*
 * Pay chain for the common cashier that holds the order data and supplies report and order-code
 * helpers. mCashierPayOrderData is public and assigned from outside. Interceptors such as
 * ComWxInvokeInterceptor read it to build requests and error reports.
 */
package com.iqiyi.pay.cashier.pay.common;

import androidx.annotation.NonNull;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CommonPay extends AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> {

    public CommonPay(IPayContext payContext) {
        super(payContext);
    }

    /**
     * Null until assigned by outside code; readers in this document check it for null before use.
     */
    public CashierPayOrderData mCashierPayOrderData;

    @Override
    protected void appendReportInfo(@NonNull ReportInfo reportInfo) {
        super.appendReportInfo(reportInfo);
        CashierInfoParams params = getArg();
        if(params == null){
            return;
        }
        reportInfo.cash = params.cashierType;
        // An empty or missing cashierType falls back to "common", e.g. null or "" both give
        // "common".
        if(BaseCoreUtil.isEmpty(reportInfo.cash)){
            reportInfo.cash = "common";
        }
        reportInfo.partner = params.partner;
        reportInfo.payType = params.pay_type;
    }

    /**
     * Returns the first non-empty of pay_center_order_code, order_code and partner_order_no, or ""
     * if all are empty. For example, an empty pay_center_order_code and an order_code of "A1" give
     * "A1". The argument must not be null.
     */
    public String getCurOrderCode(CashierPayOrderData payOrderData){
        String tmpCode = "";
        if(!BaseCoreUtil.isEmpty(payOrderData.pay_center_order_code)){
            tmpCode = payOrderData.pay_center_order_code;
        }
        else if(!BaseCoreUtil.isEmpty(payOrderData.order_code)){
            tmpCode = payOrderData.order_code;
        }
        else if(!BaseCoreUtil.isEmpty(payOrderData.partner_order_no)){
            tmpCode = payOrderData.partner_order_no;
        }
        return tmpCode;
    }
}
