/*
 * Sends the user to an external page to pay. proceed asks the subclass for a URL and fails with a
 * cancel error and a param-check pingback when it is empty; otherwise it opens the URL with an
 * ACTION_VIEW intent. The chain is not advanced at that point. resume later calls process on the
 * callback saved in proceed, so proceed must run first.
 */
package com.iqiyi.payment.pay.interceptors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;

public abstract class UrlOpenInterceptor implements Interceptor2 {
    private InterceptorCallback payStep;
    @Override
    public void proceed(InterceptorCallback callback) {
        payStep = callback;
        AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        Context activity = pay.getPayContext().getActivity();
        String url = getUrl(callback);
        if (StringUtils2.isEmpty(url)) {
            pay.setStepE(PingbackDefaultValue.PARAM_CHECK, PingbackCode.ORDER_EMPTY);
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setReportInfo("OrderContentNull");
            PayError error = builder.build();
            callback.error(error);
        } else {
            Uri uriUrl = Uri.parse(getUrl(callback));
            Intent intentUrl = new Intent(Intent.ACTION_VIEW, uriUrl);
            // NEW_TASK lets the intent start from a plain Context, which is the declared type of
            // activity here.
            intentUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intentUrl);
        }
    }

    @Override
    public void resume(Object result) {
        // Continues the chain whatever result object is passed in.
        payStep.process();
    }

    protected abstract String getUrl(InterceptorCallback callback);
}
