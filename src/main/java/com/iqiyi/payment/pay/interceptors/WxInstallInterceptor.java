/*
 * Checks that WeChat is installed before the pay flow continues, using WXInstallUtil on the pay
 * context's activity. On success process is called. Otherwise a pre-check pingback is recorded and
 * an invalid-parameter PayError with an install toast ends the chain. resume is empty because the
 * check completes inside proceed.
 */
package com.iqiyi.payment.pay.interceptors;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUtils;
import com.iqiyi.payment.wx.WXInstallUtil;

public class WxInstallInterceptor implements Interceptor2 {

    @Override
    public void resume(Object result) {
        
    }
    
    @Override
    public void proceed(InterceptorCallback callback) {
        AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        final PayContext payContext = pay.getPayContext();
        boolean hasChecked = WXInstallUtil.isWXAppInstalled2(payContext.getActivity());
        if (hasChecked) {
            callback.process();
        } else {
            // Always records at step C; there is no step choice like the one in the Alipay check.
            pay.setStepC(PingbackDefaultValue.PRE_CHECK, PingbackCode.APP_NOT_INSTALLED);
            PayError.ErrorBuilder builder = PayError.invalidParamBuilder();
            builder.setReportInfo("WXNotInstall");
            builder.setErrorMsg(PayUtils.getString3(payContext,R.string.p_install_wx_toast));
            PayError error = builder.build();
            callback.error(error);
        }
    }
}
