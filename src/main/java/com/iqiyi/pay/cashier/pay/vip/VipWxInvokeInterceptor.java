/*
 * Builds the WeChat OpenSDK request for a VIP payment and reports failed payments. getReq returns
 * either a web-view request to the signing URL or a direct PayReq filled from the do-pay data,
 * chosen by the flag fixed at construction. finish passes the WeChat response to the base class
 * first, then uploads an error report when the result code is non-zero.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.text.TextUtils;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.pay.interceptor.AbsWXInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class VipWxInvokeInterceptor extends AbsWXInvokeInterceptor {
    /**
     * True selects the signing web-view request instead of a direct payment request; it is set
     * only in the constructor.
     */
    private boolean mIsSign;

    public VipWxInvokeInterceptor(boolean isSign) {
        mIsSign = isSign;
    }

    @Override
    protected BaseReq getReq(IPayInterceptor.IChain chain) {
        BaseReq req;
        VipPay pay = (VipPay) chain;

        if (mIsSign) {
            req = new OpenWebview.Req();
            ((OpenWebview.Req) req).url = pay.mPayDoPayData.wxsign_url;
        } else {

            PayDoPayData mPayDoPayData = pay.mPayDoPayData;
            req = new PayReq();
            ((PayReq) req).appId = PayBaseInfoUtils.getWeiXinAppId();
            ((PayReq) req).partnerId = mPayDoPayData.partnerId;
            ((PayReq) req).prepayId = mPayDoPayData.prepayId;
            ((PayReq) req).nonceStr = mPayDoPayData.nonceNum;
            ((PayReq) req).timeStamp = mPayDoPayData.timeStamp;
            ((PayReq) req).packageValue = mPayDoPayData.wpackage;
            ((PayReq) req).sign = mPayDoPayData.sign;
            ((PayReq) req).extData = mPayDoPayData.order_code;
        }
        return req;
    }

    @Override
    public void finish(Object obj) {
        // The base class handles the response first; the error report below only adds a side
        // effect and does not change the chain.
        super.finish(obj);
        if (obj instanceof PayResp) {
            PayResp resp = (PayResp) obj;
            // errCode 0 means success; any other value produces the error report below.
            String errorCode = String.valueOf(resp.errCode);
            String errMsg = resp.errStr;


            //支付失败上报
            if (resp.errCode != 0) {
                PayErrorCodeBean payErr = new PayErrorCodeBean(errorCode, errMsg);
                // Without do-pay data, the report carries just the error code and message.
                if (((VipPay) mBasePay).mPayDoPayData != null) {
                    PayDoPayData mPayDoPayData = ((VipPay) mBasePay).mPayDoPayData;
                    // Prefers orderCode and falls back to order_code when orderCode is null or
                    // empty.
                    String orderCode = !TextUtils.isEmpty(mPayDoPayData.orderCode) ? mPayDoPayData.orderCode : mPayDoPayData.order_code;
                    payErr.setPartner("qiyue");
                    payErr.setOrderCode(orderCode);
                    payErr.setPlatform(PayVipInfoUtils.getBossPlatform());
                }
                PaySendErrorCodeUtil.sendErrorCode(payErr);
            }
        }
    }
}
