/*
 * Pays a successful order with payType 458 or 459 through DyPayHelper.pay2, using a parameter map
 * built from the order's business_data JSON. Result code 0 continues the chain. Code 1 ends it
 * with a retryable cancel and a USER_CANCEL step. Any other code ends it with SDK_FAIL. Other
 * orders end with a DATA_UNEXPECTED step E error, and missing parameters end with a retryable
 * "404" error.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.payment.dypay.DyPayCallback;
import com.iqiyi.payment.dypay.DyPayHelper;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * VIP/爱奇艺币购买"微信"分支。
 *
 *
 */
public class WeChatPayInterceptor implements Interceptor2 {

    @Override
    public void proceed(final InterceptorCallback chain) {
        if (!(chain instanceof Vip2Pay)) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        Vip2Pay pay = (Vip2Pay) chain;
        final PayContext payContext = pay.getPayContext();
        GetOrderResult result = pay.orderResult;
        // Expects orderResult to have been stored by the getOrder step. Only dataType and payData
        // are checked.
        if (result.dataType == null || result.payData == null) {
            chain.error(PayError.successBuilder().build());
            return;
        }

        if ("A00000".equals(result.code) && ("458".equals(result.dataType.payType) || "459".equals(result.dataType.payType))) {
            // payObject is read without a null check, so a 458 or 459 order is expected to carry
            // it.
            JSONObject originalJson = result.payData.payObject.getOriginalJsonObj();
            final Map map = buildWeChatParams(originalJson);
            // Null means the JSON or its business_data object was absent. This is reported as
            // PARAM_NULL with a retryable "404" error.
            if (map == null) {
                ((AbsInterceptorPay)chain).setStepG(PingbackDefaultValue.ERR_SDK, PingbackCode.PARAM_NULL);
                PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
                errorBuilder.setErrorCode("404");
                errorBuilder.setRetryable(true);
                errorBuilder.setErrorMsg("组装参数为空");
                chain.error(errorBuilder.build());
                return;
            }

            DyPayHelper.pay2(payContext.getActivity(), map, new DyPayCallback() {
                @Override
                public void onResult(int wxResultCode, String wxResultMsg, String wxResultJson) {
                    ((AbsInterceptorPay)chain).setSdkStatus(""+wxResultCode);
                    if (wxResultCode == 0) {
                        chain.process();
                    } else if (wxResultCode==1) {
                        ((AbsInterceptorPay)chain).setStepG(PingbackDefaultValue.ERR_SDK, PingbackCode.USER_CANCEL);
                        PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
                        errorBuilder.setRetryable(true);
                        errorBuilder.setErrorCode(""+wxResultCode);
                        errorBuilder.setErrorMsg(wxResultMsg);
                        chain.error(errorBuilder.build());
                    } else {
                        ((AbsInterceptorPay)chain).setStepG(PingbackDefaultValue.ERR_SDK, PingbackCode.SDK_FAIL);
                        PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
                        errorBuilder.setErrorCode(""+wxResultCode);
                        errorBuilder.setErrorMsg(wxResultMsg);
                        chain.error(errorBuilder.build());
                    }
                }
            });
        } else {
            // 不应该出现的类型
            ((AbsInterceptorPay)chain).setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.DATA_UNEXPECTED);
            PayError.ErrorBuilder errorBuilder = PayError.successBuilder();
            errorBuilder.setReportInfo("DoPayDataUnexpected");
            chain.error(errorBuilder.build());
        }
    }

    @Override
    public void resume(Object param) {}

    /**
     * Returns null only when the JSON or business_data is missing. Each of the seven fields is
     * copied as a string, and an absent field becomes "" instead of being left out, so the map
     * always has seven keys. For example, business_data without "sign" maps "sign" to "".
     */
    private static Map buildWeChatParams(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject jsonObject = json.optJSONObject("business_data");
        if (jsonObject == null) {
            return null;
        }

        Map map = new HashMap();
        map.put("appid", jsonObject.optString("appid", ""));
        map.put("partnerid", jsonObject.optString("partnerid", ""));
        map.put("prepayid", jsonObject.optString("prepayid", ""));
        map.put("package", jsonObject.optString("package", ""));
        map.put("noncestr", jsonObject.optString("noncestr", ""));
        map.put("timestamp", jsonObject.optString("timestamp", ""));
        map.put("sign", jsonObject.optString("sign", ""));
        return map;
    }

}
