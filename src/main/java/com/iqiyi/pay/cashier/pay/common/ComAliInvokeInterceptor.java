/*
 * Supplies the Alipay order string to the shared Alipay invoke flow and reports failed Alipay
 * results. getOrderInfo reads the content field of the order data held on a CommonPay chain.
 * onAliPayFinish first runs the base handling, then sends an error code for any status other than
 * success.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.pay.interceptor.AbsAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

public class ComAliInvokeInterceptor extends AbsAliInvokeInterceptor {
    @Override
    protected String getOrderInfo(IPayInterceptor.IChain chain) {

        // Returns null when the chain is not a CommonPay or when it has no order data yet.
        if (chain instanceof CommonPay) {
            CashierPayOrderData mCashierPayOrderData = ((CommonPay) chain).mCashierPayOrderData;
            if (mCashierPayOrderData != null) {
                return mCashierPayOrderData.content;
            }
        }

        return null;
    }

    @Override
    protected void onAliPayStart(IPayInterceptor.IChain chain) {

        super.onAliPayStart(chain);
    }

    @Override
    protected void onAliPayFinish(IPayInterceptor.IChain chain, String status, String msg) {
        super.onAliPayFinish(chain, status, msg);

        // 上报错误
        CommonPay pay = (CommonPay) chain;
        // Only the exact string "9000" skips reporting, and status must not be null or equals
        // throws.
        if(!status.equals("9000")){
            PayErrorCodeBean error = new PayErrorCodeBean(status, msg);
            CashierPayOrderData mCashierPayOrderData = pay.mCashierPayOrderData;
            if (mCashierPayOrderData != null) {
                error.setPartner(mCashierPayOrderData.partner);
                error.setOrderCode(pay.getCurOrderCode(mCashierPayOrderData));
                error.setPlatform(mCashierPayOrderData.platform);
            }
            PaySendErrorCodeUtil.sendErrorCode(error);
        }
    }
}
