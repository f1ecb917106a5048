/*
 * Checks that the Alipay app is installed before the pay flow continues. proceed casts the
 * callback to AbsInterceptorPay and asks PackageUtils about the pay context's activity. If the app
 * is present it calls process to advance. Otherwise it records a pre-check pingback and ends the
 * chain with an invalid-parameter PayError that carries an install toast. resume does nothing
 * because the check finishes synchronously inside proceed.
 */
package com.iqiyi.payment.pay.interceptors;

import android.app.Activity;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUtils;

public class AliInstallInterceptor implements Interceptor2 {
    /**
     * Chooses which pingback step records the not-installed result: step C when true, step F
     * otherwise.
     */
    private boolean useStepC;
    
    public AliInstallInterceptor(boolean useStepC2) {
        this.useStepC = useStepC2;
    }
    
    @Override
    public void resume(Object result) {
    }
    
    @Override
    public void proceed(InterceptorCallback callback) {
        AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        Activity activity = pay.getPayContext().getActivity();
        boolean hasChecked = PackageUtils.isAlipayInstalled(activity);
        if (hasChecked) {
            callback.process();
        } else {
            if (useStepC) {
                pay.setStepC(PingbackDefaultValue.PRE_CHECK, PingbackCode.APP_NOT_INSTALLED);
            } else {
                pay.setStepF(PingbackDefaultValue.PRE_CHECK, PingbackCode.APP_NOT_INSTALLED);
            }
            PayError.ErrorBuilder builder = PayError.invalidParamBuilder();
            builder.setReportInfo("AliNotInstall");
            builder.setErrorMsg(PayUtils.getString3(pay.getPayContext(),R.string.p_install_alipay_toast));
            PayError error = builder.build();
            // error is called instead of process, so the chain stops here and no later interceptor
            // runs.
            callback.error(error);
        }
    }
}
