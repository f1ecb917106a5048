/*
 * Launches DECP account payment for an order whose getOrder response succeeded, has content type
 * "object" and carries a payObject. DecpAcountDataParser builds the launch data from the original
 * payObject JSON and the order code. Both SDK callbacks follow the same path: time the call,
 * report it, store the order code as the third-party result and decide the next step in
 * handleThirdResult. The chain is kept in payChain for resume and the reporting helpers.
 */
package com.iqiyi.payment.pay.vip2;

import android.app.Activity;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.decp.launcher.DecpAccountLauncher;
import com.iqiyi.payment.decp.launcher.PayResultCallback;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.parser.DecpAcountDataParser;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;

/**
 * VIP/爱奇艺币购买 DECP 账户支付分支。
 *
 *
 */
public class DecpAccountInterceptor implements Interceptor2 {

    /**
     * Assigned in proceed and read by resume and both helpers, so they depend on proceed having
     * run.
     */
    private Vip2Pay payChain;

    @Override
    public void proceed(final InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        payChain = (Vip2Pay) chain;
        if (payChain == null) {
            return;
        }
        // With no order result, the chain is neither continued nor failed here.
        if (payChain.orderResult == null) {
            return;
        }

        // Start of the timing that is reported as sdktm once either callback fires.
        final long startNanos = System.nanoTime();
        final PayContext payContext = payChain.getPayContext();
        final Activity activity = payContext.getActivity();
        final GetOrderResult result = payChain.orderResult;
        // Only a successful order with contentType object and pay data is launched. Everything
        // else reports DATA_UNEXPECTED.
        if (result.dataType == null || !"A00000".equals(result.code) || !"object".equals(result.dataType.contentType)
                || result.payData == null || result.payData.payObject == null) {
            // 不应该出现的类型
            payChain.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.DATA_UNEXPECTED);
            payChain.error(PayError.successBuilder().build());
            return;
        }

        DecpAccountLauncher.launch(activity, DecpAcountDataParser.parseDecpAccount(result.payData.payObject.getOriginalJsonObj(), result.payData.orderCode), new PayResultCallback() {
            @Override
            public void onFailure(String retCode, String orderCode) {
                String time = TimeUtil.elapsedMillis(startNanos);
                reportSdkResult(retCode, time);
                payChain.setThirdPluginResult(orderCode);
                handleThirdResult(retCode, orderCode, chain);
            }

            @Override
            public void onSuccess(String retCode, String orderCode) {
                String time = TimeUtil.elapsedMillis(startNanos);
                reportSdkResult(retCode, time);
                payChain.setThirdPluginResult(orderCode);
                handleThirdResult(retCode, orderCode, chain);
            }
        });
    }

    @Override
    public void resume(Object param) {
        payChain.process();
    }

    /**
     * "A00000" is treated as success and gets empty error fields. Any other code records ERR_SDK
     * and stores a third-party SDK error. For example, retCode "E1" gives error code "E1" and
     * report info "ShuziE1". The SDK status is always set to "Shuzi" plus the code.
     */
    private void reportSdkResult(String retCode, String time) {
        if (!"A00000".equals(retCode)) {
            payChain.setSdktm(time, PingbackDefaultValue.ERR_SDK, retCode);
            PayError.ErrorBuilder errorBuilder = PayError.thirdSdkErrorBuilder();
            errorBuilder.setErrorCode(retCode);
            errorBuilder.setReportInfo("Shuzi" + retCode);
            payChain.setInvokeThirdSdkErrorInfo(errorBuilder.build());
        } else {
            payChain.setSdktm(time, "", "");
        }
        payChain.setSdkStatus("Shuzi" + retCode);
    }

    /**
     * Only "-199" stops the chain, with a retryable error, a USER_CANCEL step and the order code
     * as the message. Success and every other failure code continue the chain.
     */
    private void handleThirdResult(String retCode, String orderCode, InterceptorCallback chain) {
        if (!"A00000".equals(retCode)) {
            if ("-199".equals(retCode)) {
                payChain.setStepG(PingbackDefaultValue.ERR_SDK, PingbackCode.USER_CANCEL);
                PayError.ErrorBuilder errorBuilder = PayError.thirdSdkErrorBuilder();
                errorBuilder.setRetryable(true);
                errorBuilder.setErrorCode(String.valueOf(retCode));
                errorBuilder.setErrorMsg(orderCode);
                chain.error(errorBuilder.build());
            } else {
                chain.process();
            }
        } else {
            chain.process();
        }
    }
}
