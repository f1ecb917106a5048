/*
 * Builds the WeChat SDK request for a CommonPay order and reports failed payment responses.
 * buildRequest maps pay_type to payMode: app pay builds a PayReq from the order fields, web-page
 * signing builds an OpenWebview request with wxsign_url, and business-webview signing builds a
 * WXOpenBusinessWebview request. Both signing modes also store the order data in PayDataHolder.
 * payMode is a field, so it carries over between builds. resume delegates to the base class and
 * then reports any PayResp with a non-zero errCode, adding the order's partner, code and platform.
 */
package com.iqiyi.payment.pay.common;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.payment.errorCode.ErrorReport;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.pay.PayDataHolder;
import com.iqiyi.payment.pay.interceptors.WxInvokeInterceptor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;

public class WechatPay extends WxInvokeInterceptor {

    // 0: app pay, 1: sign through web page, 2: sign through business webview
    private int payMode;

    public WechatPay(boolean needResumeCallback) {
    }

    @Override
    public void resume(Object data) {
        super.resume(data);

        // Only PayResp data is examined. Any other object goes only through super.resume.
        if (data instanceof PayResp) {
            PayResp payResp = (PayResp) data;

            String errCode = String.valueOf(payResp.errCode);
            String errMsg = payResp.errStr;

            // A zero errCode sends nothing. payObject is the inherited callback and is treated as
            // a CommonPay.
            if (payResp.errCode != 0) {
                ErrorReport errorReport = new ErrorReport(errCode, errMsg);
                if (((CommonPay) payObject).mCashierPayOrderData != null) {
                    final CashierPayOrderData cashierPayOrderData = ((CommonPay) payObject).mCashierPayOrderData;
                    errorReport.setPartner(cashierPayOrderData.partner);
                    errorReport.setOrderCode(((CommonPay) payObject).getCurOrderCode(cashierPayOrderData));
                    errorReport.setPlatform(cashierPayOrderData.platform);
                }

                PaySendErrorCodeUtil.sendErrorCode(errorReport);
            }

        }
    }

    @Override
    protected BaseReq buildRequest(InterceptorCallback callback) {
        BaseReq reqBase = null;

        CommonPay commonPay = (CommonPay) callback;

        // Reset on every build. Only app pay whose appid differs from ApiConfig.getWeixinAppId()
        // clears it.
        idValid = true;

        if (commonPay != null && commonPay.mCashierPayOrderData != null) {
            final String pay_type = commonPay.mCashierPayOrderData.pay_type;
            // A pay_type not listed here leaves payMode as it was, initially 0. So an unlisted
            // type built after a WECHATAPPSIGN order still produces a business-webview request.
            if ("WECHATAPPV3".equals(pay_type) || "WECHATAPPDUTV4".equals(pay_type)) {
                payMode = 0;
            } else if ("WECHATAPPV3DUT".equals(pay_type)) {
                payMode = 1;
            } else if ("WECHATAPPSIGN".equals(pay_type) || "WECHATAPPSIGNANDPAY".equals(pay_type)) {
                payMode = 2;
            }

            if (payMode == 2) {
                WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                req.businessType = 12;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("pre_entrustweb_id", commonPay.mCashierPayOrderData.pre_entrustweb_id);
                req.queryInfo = hashMap;
                // Stores the order data in PayDataHolder. App pay does not, because it carries the
                // order code in extData instead.
                PayDataHolder.attachPayData(commonPay.mCashierPayOrderData);
                reqBase = req;
            } else if (payMode == 1) {
                OpenWebview.Req webReq = new OpenWebview.Req();
                webReq.url = commonPay.mCashierPayOrderData.wxsign_url;
                PayDataHolder.attachPayData(commonPay.mCashierPayOrderData);

                reqBase = webReq;
            } else if (payMode == 0) {
                PayReq payReq = new PayReq();
                payReq.appId = commonPay.mCashierPayOrderData.appid;
                payReq.partnerId = commonPay.mCashierPayOrderData.partnerid;
                payReq.prepayId = commonPay.mCashierPayOrderData.prepayid;
                payReq.nonceStr = commonPay.mCashierPayOrderData.noncestr;
                payReq.timeStamp = commonPay.mCashierPayOrderData.timestamp;
                payReq.packageValue = commonPay.mCashierPayOrderData.mpackage;
                payReq.sign = commonPay.mCashierPayOrderData.sign;
                // extData carries the current order code into the payment request.
                payReq.extData = commonPay.getCurOrderCode(commonPay.mCashierPayOrderData);
                // appid must be non-null. An appid that differs from the configured WeChat app id
                // clears idValid for this build.
                if (!commonPay.mCashierPayOrderData.appid.equals(ApiConfig.getWeixinAppId())) {
                    idValid = false;
                }
                reqBase = payReq;
            }
        }

        // Without a callback or order data, an empty request of the current mode's type is
        // returned, so the result is never null.
        if (reqBase == null) {
            if (payMode == 2) {
                reqBase = new WXOpenBusinessWebview.Req();
            } else if (payMode == 1) {
                reqBase = new OpenWebview.Req();
            } else {
                reqBase = new PayReq();
            }
        }

        return reqBase;
    }
}
