/*
 * Checks that Alipay is installed before the chain continues. If it is not, the chain fails at
 * step one with "AliNotInstall" and a localized install prompt; otherwise it calls process. finish
 * does nothing.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;

import org.velreren.android.video.pay.R;

public class AliPayInstallCheckInterceptor implements IPayInterceptor {

    public AliPayInstallCheckInterceptor() {
    }

    @Override
    public void intercept(IChain chain) {
        AbsInterceptorPay mBasePay = (AbsInterceptorPay) chain;
        IPayContext payContext = mBasePay.getPayContext();
        boolean isInstalled = AppInstallUtil.getAlipayInstalledFlag(payContext.getActivity());
        if (!isInstalled) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepOneError();
            builder.reportInfo("AliNotInstall");
            // The message comes from the pay context's resources, so the install prompt is
            // localized.
            builder.errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_install_alipay_toast));
            chain.error(builder.build());
        } else {
            chain.process();
        }
    }

    @Override
    public void finish(Object result) {
    }
}
