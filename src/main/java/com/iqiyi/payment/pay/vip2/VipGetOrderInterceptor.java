/*
 * Sends the getOrder request for a Vip2Pay and turns the response into chain state. It shows
 * progress, builds the request with a PayCallback that records network timing, and sends it. The
 * response is stored in orderResult, which the branch switch, URL check and pay interceptors read
 * later. A success code builds the PayResultData and continues the chain. Other responses and
 * network errors send failure pingbacks, record step E and end the chain through reportOrderError
 * or the error callback. The request time is stored in dopayRequestTime in every outcome.
 */
package com.iqiyi.payment.pay.vip2;

import android.text.TextUtils;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.pay.PayUtils;
import com.iqiyi.payment.pay.vip.VipPay;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;

/**
 * VIP/爱奇艺币购买获取订单请求拦截器。
 *
 *
 */
public class VipGetOrderInterceptor implements Interceptor2 {

    @Override
    public void proceed(final InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            PayError.ErrorBuilder errorBuilder = PayError.invalidParamBuilder();
            errorBuilder.setReportInfo("DoPayUnexpected");
            chain.error(errorBuilder.build());
            return;
        }

        final Vip2Pay vip2Pay = (Vip2Pay) chain;
        final PayContext payContext = vip2Pay.getPayContext();
        final PayUi payView = payContext.getPayUi();
        // The progress shown here is dismissed in both the response path and the error path.
        payView.showProgress(2);
        if (vip2Pay.mQosModel != null) {
            vip2Pay.mQosModel.needDopayWait = true;
        }

        // 网络时间注解
        HttpRequest<GetOrderResult> httpRequest = PayRequests.getOrder(payContext.getActivity(), vip2Pay.getArg(), new PayCallback() {
            @Override
            public void onFail(Object object) {
                vip2Pay.setNetTime(null);
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof HashMap) {
                    vip2Pay.setNetTime((HashMap) object);
                } else {
                    vip2Pay.setNetTime(null);
                }
            }
        });

        // Reset before sending, so a value from an earlier run is not left in place if the request
        // never answers.
        vip2Pay.dopayRequestTime = "";
        final long beign_time = System.nanoTime();
        httpRequest.sendRequest(new INetworkCallback<GetOrderResult>() {
            @Override
            public void onResponse(GetOrderResult response) {
                String time = TimeUtil.elapsedMillis(beign_time);
                vip2Pay.dopayRequestTime = time;
                payView.dismissLoading();

                // Stored even when the response is null or failed, so later readers always see the
                // latest response.
                vip2Pay.orderResult = response;
                if (response != null && "A00000".equals(response.code)) {
                    PingbackSender.recordDopay(time, PingbackSender.DOPAY_SUCCESS, 0);
                    PingbackSender.sendSuccess(0);

                    // 设置支付结果
                    PayResultData result = new PayResultData();
                    // On success, payData and dataType are expected to be present.
                    result.orderCode = response.payData.orderCode;

                    // 埋点：GetOrder结束
                    vip2Pay.setDotm(time, response.dataType.payType, result.orderCode);
                    vip2Pay.setResult(result);
                    // process runs only after setResult, so later steps and the report info (which
                    // reads result.orderCode) already see the order code.
                    chain.process();
                    return;
                }

                PingbackSender.recordDopay(time, PingbackSender.DOPAY_FAIL, 0);
                PingbackSender.sendFail();
                reportOrderError(response, vip2Pay, time);
            }

            @Override
            public void onErrorResponse(Exception e) {
                String time = TimeUtil.elapsedMillis(beign_time);
                PingbackSender.recordDopay(time, PingbackSender.DOPAY_ERROR, 0);
                PingbackSender.sendFail();
                vip2Pay.dopayRequestTime = time;
                payView.dismissLoading();

                // 埋点： GetOrder异常结束
                vip2Pay.setDotm(time, "", "");
                vip2Pay.setStepE(PingbackDefaultValue.ERR_NET, PingbackCode.fromException(e));

                // Defaults to "ErrorResponse". An HttpAdapterException replaces it with its HTTP
                // status as text, for example 502 becomes "502".
                String code = "ErrorResponse";
                if(e != null && e instanceof HttpAdapterException){
                    String httCode = "" + ((HttpAdapterException) e).statusCode;
                    if(!TextUtils.isEmpty(httCode)){
                        code = httCode;
                    }
                }

                PayError.ErrorBuilder errorBuilder = PayError.successBuilder();
                errorBuilder.setReportInfo(ErrorUtils.getErrorInfo(e));
                errorBuilder.setExtraInfo(time);
                errorBuilder.setErrorCode(code);
                errorBuilder.setErrorMsg(PayUtils.getString3(payContext, R.string.p_network_error));
                chain.error(errorBuilder.build());
            }
        });
    }

    @Override
    public void resume(Object param) {}

    /**
     * Clears the dotm fields, then ends the chain. A null response gets the fixed code
     * "ResponseNull". Otherwise the server code is used as both error code and report info, with
     * "DoPayCodeNull" as the report info when the code is empty. The server message is used when
     * present, else the getorder error string. For example, code "E100" with an empty message
     * gives report info "E100" and the fallback text.
     */
    private void reportOrderError(GetOrderResult getOrderResult, final VipPay pay, String time) {
        pay.setDotm(time, "", "");
        if (getOrderResult == null) {
            pay.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.RESPONSE_NULL);
            PayError.ErrorBuilder errorBuilder = PayError.successBuilder();
            errorBuilder.setReportInfo("ResponseNull");
            errorBuilder.setExtraInfo(time);
            errorBuilder.setErrorCode("ResponseNull");   // 错误码写死的
            pay.error(errorBuilder.build());
            return;
        }

        String reportInfo = getOrderResult.code;
        if (StringUtils2.isEmpty(reportInfo)) {
            reportInfo = "DoPayCodeNull";
        }
        pay.setStepE(PingbackDefaultValue.ERR_DATA, getOrderResult.code);
        PayError.ErrorBuilder errorBuilder = PayError.successBuilder();
        errorBuilder.setReportInfo(reportInfo);
        errorBuilder.setExtraInfo(time);
        errorBuilder.setErrorCode(getOrderResult.code);
        if (!StringUtils2.isEmpty(getOrderResult.message)) {
            errorBuilder.setErrorMsg(getOrderResult.message);
        } else {
            errorBuilder.setErrorMsg(PayUtils.getString3(pay.getPayContext(), R.string.p_pay_getorder_error));
        }
        pay.error(errorBuilder.build());
    }
}
