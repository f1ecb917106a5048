/*
 * Sends a WeChat payment request built by a subclass and interprets the PayResp delivered later
 * through resume. proceed records the start time, saves the callback and pay object, and sends the
 * request through an IWXAPI created with the configured app id. A failed send records error info
 * and, with the default shouldFallback, still calls process. resume records timing and status
 * pingbacks and stops the chain only on errCode -2. It continues for success, other error codes, a
 * null result or a result of another type.
 */
package com.iqiyi.payment.pay.interceptors;

import android.app.Activity;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.codeutil.ErrorCodeMessages;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WxInvokeInterceptor implements Interceptor2 {
    private InterceptorCallback payStep;
    /**
     * Held for resume, which updates it after the WeChat app returns; it refers to the same object
     * as payStep.
     */
    protected AbsInterceptorPay payObject;
    private long startTimeNanos = 0;

    /**
     * When false, every send-fail and result report string gets the _IDWrong suffix, e.g.
     * SendFail_IDWrong, and a failed send also logs an SDK time of "0".
     */
    protected boolean idValid = true;

    @Override
    public void proceed(InterceptorCallback callback) {
        payStep = callback;
        AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        payObject = pay;
        startTimeNanos = System.nanoTime();
        Activity activity = payObject.getPayContext().getActivity();
        String wxId = ApiConfig.getWeixinAppId();
        // The third argument turns on the SDK's signature check.
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(activity, wxId, true);
        BaseReq request = buildRequest(callback);
        // A null request means the subclass could not build one, so the flow fails before anything
        // is sent.
        if (request == null) {
            pay.setStepE(PingbackDefaultValue.PARAM_CHECK, PingbackCode.ORDER_EMPTY);
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setReportInfo("WXNull");
            PayError error = builder.build();
            callback.error(error);
            return;
        }
        // sendReq only reports whether the request was handed off; the payment outcome arrives
        // later through resume, and on success proceed returns without calling process or error.
        boolean sendFlag = mWXApi.sendReq(request);
        if(!sendFlag) {
            String idstatus = "";
            if (!idValid) {
                idstatus = "_IDWrong";
                pay.setSdktm("0", PingbackDefaultValue.SDK_INVOKE, PingbackCode.SEND_FAIL);
            }
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setErrorCode("error_code_invoke");
            builder.setReportInfo("SendFail" + idstatus);
            PayError error = builder.build();
            payObject.setInvokeThirdSdkErrorInfo(error);
            payObject.setSdkStatus("SendFail" + idstatus);
            // With the default fallback the chain continues even though WeChat did not open, and
            // the stored error info lets later steps see why; a subclass returning false fails at
            // once with step G.
            if (shouldFallback()) {
                callback.process();
            } else {
                pay.setStepG(PingbackDefaultValue.SDK_INVOKE, PingbackCode.SEND_FAIL); // 调起微信失败，发送失败
                callback.error(error);
            }
        }
    }

    protected abstract BaseReq buildRequest(InterceptorCallback callback);

    @Override
    public void resume(Object result) {
        // resume depends on proceed having set startTimeNanos, payStep and payObject.
        String tm = TimeUtil.elapsedMillis(startTimeNanos);
        String idstatus = "";
        if (!idValid) {
            idstatus = "_IDWrong";
        }
        if (result instanceof PayResp) {
            PayResp resp = (PayResp) result;
            String codeResult = String.valueOf(resp.errCode);
            String orginMsg = resp.errStr;
            String priServerOrderId = resp.extData;

            // extData may be null; it is replaced by an empty string before being stored as the
            // plugin result.
            priServerOrderId = priServerOrderId == null ? "" : priServerOrderId;
            payObject.setThirdPluginResult(priServerOrderId);
            // Status is "WX" followed by errCode, e.g. errCode -1 gives "WX-1".
            payObject.setSdkStatus(formatErrorCode(resp));
            payObject.setSdktm(tm, PingbackDefaultValue.SDK_INVOKE, ErrorCodeMessages.describeCode(resp.errCode));

            if (resp.errCode != 0) {
                PayError.ErrorBuilder errorInfoBuilder = PayError.cancelBuilder();
                errorInfoBuilder.setReportInfo(formatErrorCode(resp) + idstatus); // sdk返回值失败用原错误码
                payObject.setInvokeThirdSdkErrorInfo(errorInfoBuilder.build());
                // Only -2, user cancel, becomes a chain error; other non-zero codes are stored as
                // error info and still call process.
                if (resp.errCode == -2) {
                    payObject.setStepG(PingbackDefaultValue.SDK_INVOKE, PingbackCode.USER_CANCEL);
                    PayError.ErrorBuilder cancelBuilder = PayError.cancelBuilder();
                    cancelBuilder.setErrorCode(codeResult);
                    cancelBuilder.setErrorMsg(orginMsg);
                    cancelBuilder.fromSdkResult(true);
                    // error is called on payObject, the same object as payStep, since both are
                    // assigned from the callback in proceed.
                    payObject.error(cancelBuilder.build());
                } else {
                    payStep.process();
                }
            } else {
                payStep.process();
            }

        } else if (result == null) {
            // A null result still continues the chain after recording WXFinishNull as status and
            // error info.
            payObject.setSdktm(tm, PingbackDefaultValue.SDK_INVOKE, PingbackCode.RESULT_ERROR); // 调起微信失败，返回null
            PayError.ErrorBuilder nullBuilder = PayError.cancelBuilder();
            nullBuilder.setReportInfo("WXFinishNull" + idstatus);
            payObject.setInvokeThirdSdkErrorInfo(nullBuilder.build());
            payObject.setSdkStatus("WXFinishNull" + idstatus);
            payStep.process();
        } else {
            // A result that is not a PayResp is recorded as WXFinishWrong and the chain still
            // continues.
            payObject.setSdktm(tm, PingbackDefaultValue.SDK_INVOKE, PingbackCode.RESULT_ERROR); // 调起微信失败，返回结果类型错误
            PayError.ErrorBuilder wrongBuilder = PayError.cancelBuilder();
            wrongBuilder.setReportInfo("WXFinishWrong" + idstatus);
            payObject.setInvokeThirdSdkErrorInfo(wrongBuilder.build());
            payObject.setSdkStatus("WXFinishWrong" + idstatus);
            payStep.process();
        }
    }

    private String formatErrorCode(PayResp resp) {
        return "WX" + resp.errCode;
    }

    /**
     * Returns true by default, so a failed send continues the chain; subclasses override it to
     * fail instead.
     */
    protected boolean shouldFallback() {
        return true;
    }
}
