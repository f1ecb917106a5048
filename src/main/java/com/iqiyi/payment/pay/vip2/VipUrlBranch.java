/*
 * Gives UrlOpenInterceptor the payUrl of a Vip2Pay order result when its content type is "url". In
 * any other case, or for a chain that is not a Vip2Pay, it returns null.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.interceptors.UrlOpenInterceptor;

/**
 * VIP/爱奇艺币购买“跳转”分支。
 * 观察getOrder的返回，当types.contentType=url时使用。
 *
 *
 */
public class VipUrlBranch extends UrlOpenInterceptor {
    @Override
    protected String getUrl(InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            return null;
        }
        Vip2Pay vip2Pay = (Vip2Pay) chain;
        GetOrderResult getOrderResult = vip2Pay.orderResult;
        if (getOrderResult != null && getOrderResult.dataType != null &&
                "url".equals(getOrderResult.dataType.contentType)) {
            // payData is not checked, so a url result is expected to carry it.
            return vip2Pay.orderResult.payData.payUrl;
        }
        return null;
    }
}
