/*
 * Builds the WeChat OpenSDK request for a vip2 order and leaves sending it to the
 * WxInvokeInterceptor base class. The order's content type picks the request. "object" becomes a
 * PayReq filled from the pay object's fields, and "url" becomes an OpenWebview request. "text"
 * becomes a business webview request carrying the text as the pre_entrustweb_id query value. Any
 * other type yields null.
 */
package com.iqiyi.payment.pay.vip2;

import android.text.TextUtils;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.payment.beans.MetaData;
import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.interceptors.WxInvokeInterceptor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

public class Vip2WechatPayHandler extends WxInvokeInterceptor {

    @Override
    protected boolean shouldFallback() {
        return false;
    }

    @Override
    protected BaseReq buildRequest(final InterceptorCallback icb) {
        idValid = true;
        // The callback must be a Vip2Pay whose orderResult and dataType are set, since both are
        // dereferenced without null checks.
        Vip2Pay vipPay = (Vip2Pay) icb;
        GetOrderResult result = vipPay.orderResult;
        if ("object".equals(result.dataType.contentType)) {
            return buildPayReq(icb, result.payData);
        } else if ("url".equals(result.dataType.contentType)) {
            return buildUrlReq(icb, result.payData);
        } else if ("text".equals(result.dataType.contentType)) {
            return buildTextReq(icb, result.payData);
        }
        return null;
    }

    private BaseReq buildPayReq(InterceptorCallback icb, PayData payData) {
        PayReq req = new PayReq();

        MetaData pm = payData.payObject;
        String appid = pm.getString("appid");
        // The pay object's own appid wins when it is non-empty; a missing or empty one falls back
        // to the configured app id.
        req.appId = !TextUtils.isEmpty(appid) ? appid : ApiConfig.getWeixinAppId();
        // Each field is copied as text from the pay object under its lowercase key, e.g.
        // "prepayid" into prepayId.
        req.partnerId = pm.getString("partnerid");
        req.prepayId = pm.getString("prepayid");
        req.nonceStr = pm.getString("noncestr");
        req.timeStamp = pm.getString("timestamp");
        req.packageValue = pm.getString("package");
        req.sign = pm.getString("sign");

        // extData carries the order code alongside the signed fields.
        req.extData = payData.orderCode;
        return req;
    }

    private BaseReq buildTextReq(InterceptorCallback icb, PayData payData) {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<>();
        map.put("pre_entrustweb_id", payData.payText);
        req.queryInfo = map;
        return req;
    }

    private BaseReq buildUrlReq(InterceptorCallback icb, final PayData payData) {
        OpenWebview.Req req = new OpenWebview.Req();
        // Only the URL is set; the payData's other fields are not used for this request.
        req.url = payData.payUrl;
        return req;
    }

    @Override
    public void resume(Object control) {
        super.resume(control);
    }
}
