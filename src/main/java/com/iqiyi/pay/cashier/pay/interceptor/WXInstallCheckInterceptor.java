/*
 * Checks that WX is installed before payment goes on. If WXInstallUtil reports it missing, the
 * chain fails with a step-one error tagged "WXNotInstall" and a localized install prompt;
 * otherwise the chain moves to its next step.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.weixin.WXInstallUtil;

import org.velreren.android.video.pay.R;

public class WXInstallCheckInterceptor implements IPayInterceptor {
    @Override
    public void intercept(IChain chain) {
        // The cast assumes the chain is an AbsInterceptorPay; any other chain type throws
        // ClassCastException.
        IPayContext payContext = ((AbsInterceptorPay) chain).getPayContext();
        boolean wxInstalled = WXInstallUtil.getWeixinInstalledFlag(payContext.getActivity());
        if (!wxInstalled) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepOneError();
            errorInfoBuilder.reportInfo("WXNotInstall");
            errorInfoBuilder.errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_install_wx_toast));
            chain.error(errorInfoBuilder.build());
        } else {
            chain.process();
        }
    }

    @Override
    public void finish(Object result) {

    }
}
