/*
 * Builds a signed POST request that reports one payment error to the cashier errorCode endpoint,
 * taking its fields from an ErrorReport. The fields are first put into a map only to compute the
 * signature. They are then added again one by one as request parameters, alongside that signature.
 * The response body is read as a String.
 */
package com.iqiyi.payment.errorCode;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeRequests {
    public static HttpRequest<String> buildRequest(ErrorReport errorInfo) {
        // A null report yields a builder result with no URL or parameters set, so callers still
        // get a request object rather than null.
        if (errorInfo == null) {
            return new HttpRequest.Builder().build();
        }
        Map<String, String> params = new HashMap();
        params.put("partner", errorInfo.getPartner());
        params.put("platform", errorInfo.getPlatform());
        params.put("version", errorInfo.getVersion());
        params.put("client_version", errorInfo.getClientVersion());
        params.put("uid", errorInfo.getUid());
        params.put("order_code", errorInfo.getOrderCode());
        params.put("error_code", errorInfo.getErrorCode());
        params.put("error_message", errorInfo.getErrorMessage());
        // The URL is passed through PayServerHost.resolve before use, so the host actually
        // requested is whatever that resolver returns.
        String requestUrl = "https://pay.example/cashier/errorCode";
        return new HttpRequest.Builder<String>()
                .url(PayServerHost.resolve(requestUrl))
                .addParam("partner", errorInfo.getPartner())
                .addParam("platform", errorInfo.getPlatform())
                .addParam("version", errorInfo.getVersion())
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("uid", errorInfo.getUid())
                .addParam("order_code", errorInfo.getOrderCode())
                .addParam("error_code", errorInfo.getErrorCode())
                .addParam("error_message", errorInfo.getErrorMessage())
                .addParam("sign", Md5Tools.md5Signature(params, "YOUR_SIGN_KEY"))
                .genericType(String.class)
                .method( HttpRequest.Method.POST)
                .build();
    }
}
