/*
 * Gives BaiduInvokeInterceptor the text payload and a sign flag taken from the Vip2Pay order
 * result. getOrderInfo returns payText only for content type "text" with payData present.
 * getPayType returns "1" when the pay type metadata reports signing, and "0" in every other case,
 * including chains that are not a Vip2Pay.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.payment.beans.PayTypeMeta;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.interceptors.BaiduInvokeInterceptor;

/**
 * VIP/爱奇艺币购买“文字”分支。
 * 观察getOrder的返回，当types.contentType=text时使用。
 *
 *
 */
public class VipTextSignBranch extends BaiduInvokeInterceptor {

    @Override
    protected String getOrderInfo(InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            return null;
        }

        Vip2Pay vip2Pay = (Vip2Pay) chain;
        GetOrderResult getOrderResult = vip2Pay.orderResult;
        if (getOrderResult != null && getOrderResult.payData != null
                && getOrderResult.dataType != null && "text".equals(getOrderResult.dataType.contentType)) {
            return getOrderResult.payData.payText;
        }

        return null;
    }

    @Override
    protected String getPayType(InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            return "0";
        }
        Vip2Pay vip2Pay = (Vip2Pay) chain;
        GetOrderResult getOrderResult = vip2Pay.orderResult;
        String payType = "0";  // 0 非签约  1 签约
        if (getOrderResult != null && getOrderResult.payData != null
                && getOrderResult.dataType != null) {
            PayTypeMeta typeMeta = getOrderResult.dataType.payTypeMeta;
            if (typeMeta != null && typeMeta.isSign()) {
                payType = "1";
            }
        }
        return payType;
    }
}
