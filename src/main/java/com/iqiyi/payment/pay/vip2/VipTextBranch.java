/*
 * Gives AliInvokeAction the text payload of a Vip2Pay order result when its content type is
 * "text". In any other case it returns null. onInvokeFinished only passes the result on to the
 * parent.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.interceptors.AliInvokeAction;

/**
 * VIP/爱奇艺币购买“文字”分支。
 * 观察getOrder的返回，当types.contentType=text时使用。
 *
 *
 */
public class VipTextBranch extends AliInvokeAction {

    @Override
    protected void onInvokeFinished(InterceptorCallback chain, String resultStatus, String memo) {
        super.onInvokeFinished(chain, resultStatus, memo);
    }

    @Override
    protected String getOrderInfo(InterceptorCallback chain) {
        // Returns null for a chain that is not a Vip2Pay, a missing result or dataType, or any
        // content type other than "text".
        if (!(chain instanceof Vip2Pay)) {
            return null;
        }
        Vip2Pay vip2Pay = (Vip2Pay) chain;
        GetOrderResult getOrderResult = vip2Pay.orderResult;
        if (getOrderResult != null && getOrderResult.dataType != null  &&
                "text".equals(getOrderResult.dataType.contentType)) {
            // payData is not checked here, so a text result is expected to carry it.
            return vip2Pay.orderResult.payData.payText;
        }
        return null;
    }
}
