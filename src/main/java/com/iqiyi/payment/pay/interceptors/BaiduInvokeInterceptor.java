/*
 * Starts a Baidu wallet payment for a subclass-supplied order string and maps the SDK's
 * asynchronous status code into pingbacks and the next chain step. proceed checks the order,
 * builds a PayCallBack, and calls doAuthPay or doPay depending on getPayType. The callback records
 * elapsed time and treats codes 0 and 1 as success, calling process. Any other code becomes a
 * cancel PayError. An empty order, or an exception thrown while calling the SDK, fails the chain
 * at once.
 */
package com.iqiyi.payment.pay.interceptors;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.DxmWallet;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.vip.VipPay;

public abstract class BaiduInvokeInterceptor implements Interceptor2 {
    @Override
    public void resume(Object result) {

    }

    @Override
    public void proceed(final InterceptorCallback callback) {
        // proceed requires the callback to be a VipPay; any other type throws ClassCastException
        // at this cast.
        final AbsInterceptorPay pay = (VipPay) callback;
        final String orderInfo = getOrderInfo(callback);
        // Captured before the SDK call so onPayResult can report how long the wallet flow took.
        final long startTime = System.nanoTime();
        if (!StringUtils2.isEmpty(orderInfo)) {
            PayCallBack payCallBack = new PayCallBack() {

                @Override
                public void onPayResult(int statusCode, final String resultDesc) {
                    Log2.logInfo("BaiduSdkInvokeInterceptor", "\u767e\u5ea6\u8fd4\u56de\uff1a" + statusCode + ":" + resultDesc);
                    String tm = TimeUtil.elapsedMillis(startTime);
                    String statusReport;
                    // Maps the status for the pingback: 0 reports empty, 2 reports user cancel, 1
                    // reports pending, and any other code reports its own number, e.g. 5 becomes
                    // "5".
                    if (statusCode == 0) {
                        statusReport = "";
                    } else if(statusCode == 2) {
                        statusReport = PingbackCode.USER_CANCEL;
                    } else if(statusCode == 1) {
                        statusReport = PingbackCode.PAY_PENDING;
                    } else {
                        statusReport = String.valueOf(statusCode);
                    }
                    ((VipPay)callback).setSdktm(tm, PingbackDefaultValue.SDK_INVOKE, statusReport);
                    // Pending (1) is handled like 0: both record SDK status "1" and continue the
                    // chain.
                    if (statusCode == 0 || statusCode == 1) {
                        ((AbsInterceptorPay)callback).setSdkStatus("1"); // 调起百度SDK正确统计1
                        callback.process();
                    } else { // 调起百度SDK错误
                        pay.setStepG(PingbackDefaultValue.SDK_INVOKE, statusReport);
                        PayError.ErrorBuilder builder = PayError.cancelBuilder();
                        // Every failed code is reported with error code and report info "2", while
                        // the pingback step keeps the mapped status.
                        builder.setErrorCode("2");
                        builder.setErrorMsg(resultDesc);
                        builder.setReportInfo("2");  // 调起百度SDK错误统计2
                        builder.fromSdkResult(true);
                        PayError error = builder.build();
                        callback.error(error);
                    }
                }
            };

            Log2.logInfo("BaiduSdkInvokeInterceptor", "\u62c9\u8d77\u767e\u5ea6\uff1a" + orderInfo);
            try {
                // Pay type "1" selects the authorization pay entry; any other value, including
                // null, goes to doPay.
                if("1".equals(getPayType(callback))){
                    DxmWallet.doAuthPay(pay.getPayContext().getActivity(), orderInfo, payCallBack);
                }else {
                    DxmWallet.doPay(pay.getPayContext().getActivity(), orderInfo, payCallBack);
                }
            } catch (Exception e) {
                pay.setStepG(PingbackDefaultValue.SDK_INVOKE, PingbackCode.INVOKE_EXCEPTION);
                PayError.ErrorBuilder builder = PayError.cancelBuilder();
                builder.setErrorCode(PingbackCode.INVOKE_EXCEPTION);
                builder.setReportInfo(PingbackCode.INVOKE_EXCEPTION);
                builder.fromSdkResult(false);
                PayError error = builder.build();
                callback.error(error);
            }
        } else {
            pay.setStepE(PingbackDefaultValue.PARAM_CHECK, PingbackCode.ORDER_EMPTY);
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setReportInfo("OrderContentNull");
            PayError error = builder.build();
            callback.error(error);
        }
    }

    /**
     * Supplies the pay-type flag that picks doAuthPay or doPay.
     */
    protected abstract String getPayType(InterceptorCallback callback);

    protected abstract String getOrderInfo(InterceptorCallback callback);
}
