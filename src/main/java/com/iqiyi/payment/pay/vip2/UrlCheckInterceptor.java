/*
 * Checks the getOrder result before the later pay steps. When dataType or payData is missing, or
 * the content type is "url", it records step E as DATA_UNEXPECTED and ends the chain. Otherwise it
 * continues. A chain that is not a Vip2Pay ends at once with a success-builder error.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;

/**
 * VIP/爱奇艺币购买“跳转”检查。
 * 观察getOrder的返回，当types.contentType=url或数据缺失时报错，否则继续。
 *
 *
 */
public class UrlCheckInterceptor implements Interceptor2 {
    @Override
    public void proceed(final InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        final Vip2Pay pay = (Vip2Pay) chain;
        GetOrderResult result = pay.orderResult;
        // Assumes orderResult was stored by the getOrder step. Only its dataType and payData are
        // checked for null.
        if (result.dataType == null || result.payData == null) {
            pay.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.DATA_UNEXPECTED);
            chain.error(PayError.successBuilder().build());
            return;
        }

        if ("url".equals(result.dataType.contentType)) {
            pay.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.DATA_UNEXPECTED);
            chain.error(PayError.successBuilder().build());
        } else {
            // pay is the same object as chain, so this continues the same chain.
            pay.process();
        }
    }

    @Override
    public void resume(Object param) {}

}
