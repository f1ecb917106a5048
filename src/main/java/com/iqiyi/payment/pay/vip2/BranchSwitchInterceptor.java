/*
 * Picks which interceptor group of a Vip2Pay runs after getOrder, based on the order result. A
 * successful order with payType 421 stays on the current group. Content type "url" or "text"
 * switches to "branch_url" or "branch_text". "object" ends the chain with DoPayDataUnexpected. Any
 * other content type continues unchanged.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;

/**
 * VIP/爱奇艺币购买分支切换。
 * 根据getOrder返回的contentType切换到对应分支。
 *
 *
 */
public class BranchSwitchInterceptor implements Interceptor2 {

    @Override
    public void proceed(final InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        Vip2Pay pay = (Vip2Pay) chain;
        GetOrderResult result = pay.orderResult;
        // Needs orderResult to be set already. Missing dataType or payData ends the chain with a
        // success-builder error.
        if (result.dataType == null || result.payData == null) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        // This is checked before the content type, so a successful 421 order stays on the current
        // group whatever its content type is.
        if ("A00000".equals(result.code) && "421".equals(result.dataType.payType)) {
            chain.process();
            return;
        } else if ("object".equals(result.dataType.contentType)) {
            // 不应该出现的类型
            PayError.ErrorBuilder errorBuilder = PayError.successBuilder();
            errorBuilder.setReportInfo("DoPayDataUnexpected");
            chain.error(errorBuilder.build());
            return;
        } else if ("url".equals(result.dataType.contentType)) {
            pay.switchBranch("branch_url");
        } else if ("text".equals(result.dataType.contentType)) {
            pay.switchBranch("branch_text");
        }

        // Reached after a url or text switch, or for an unrecognised content type, which keeps the
        // current group.
        chain.process();
    }

    @Override
    public void resume(Object param) {}

}
