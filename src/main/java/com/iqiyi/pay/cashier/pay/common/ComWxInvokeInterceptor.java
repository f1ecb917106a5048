/*
 * Builds the WeChat request for a CommonPay chain and reports failed WeChat payment responses. In
 * sign mode getReq returns an OpenWebview request for the order's wxsign_url and hands the order
 * to PayCenter.setReInvokeData. Otherwise it fills a PayReq from the order's payment fields. The
 * base class sends the request, and its finish later moves the chain on or ends it. After that,
 * this subclass sends an error-code report for any non-zero errCode, tagged with partner, order
 * code and platform.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.cashier.pay.interceptor.AbsWXInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class ComWxInvokeInterceptor extends AbsWXInvokeInterceptor{

    /**
     * Fixed at construction; it decides which request type getReq builds on every call.
     */
    private boolean mIsSign;
    public ComWxInvokeInterceptor(boolean isSign) {
        mIsSign = isSign;
    }

    @Override
    protected BaseReq getReq(IPayInterceptor.IChain chain) {
        // Precondition: the chain must be a CommonPay, since the cast happens before the null
        // check.
        CommonPay commonPay = (CommonPay) chain;
        if(commonPay != null && commonPay.mCashierPayOrderData != null){
            if (mIsSign) {
                OpenWebview.Req req = new OpenWebview.Req();
                CashierPayOrderData data = commonPay.mCashierPayOrderData;
                req.url = data.wxsign_url;
                PayCenter.setReInvokeData(data);
                return req;
            } else {
                PayReq req = new PayReq();
                CashierPayOrderData data = commonPay.mCashierPayOrderData;
                req.appId = data.appid;
                req.partnerId = data.partnerid;
                req.prepayId = data.prepayid;
                req.nonceStr = data.noncestr;
                req.timeStamp = data.timestamp;
                req.packageValue = data.mpackage;
                req.sign = data.sign;
                // The order code is the first non-empty of pay_center_order_code, order_code and
                // partner_order_no. Sending it as extData lets the base finish store the
                // response's extData as the third-party result.
                String effectivePayTin = commonPay.getCurOrderCode(data);
                req.extData = effectivePayTin;
                return req;
            }
        }
        // Without order data, null is returned so the base class reports "WXNull".
        return null;
    }

    @Override
    public void finish(Object result) {
        // Base finish runs first, so the chain has already been processed or ended when the report
        // is sent; the report does not change the outcome.
        super.finish(result);

        if(result instanceof PayResp){
            PayResp payResp = (PayResp)result;
            String errorCode = String.valueOf(payResp.errCode);
            String errorMsg = payResp.errStr;
            if (payResp.errCode != 0) {
                PayErrorCodeBean errorCodeBean = new PayErrorCodeBean(errorCode, errorMsg);
                // mBasePay was set by the base intercept. Order fields are attached only when
                // order data exists; otherwise the report carries only code and message.
                if(((CommonPay) mBasePay).mCashierPayOrderData != null){
                    CashierPayOrderData payOrderData = ((CommonPay) mBasePay).mCashierPayOrderData;
                    errorCodeBean.setPartner(payOrderData.partner);
                    errorCodeBean.setOrderCode(((CommonPay) mBasePay).getCurOrderCode(payOrderData));
                    errorCodeBean.setPlatform(payOrderData.platform);
                }
                PaySendErrorCodeUtil.sendErrorCode(errorCodeBean);
            }
        }
    }
}
