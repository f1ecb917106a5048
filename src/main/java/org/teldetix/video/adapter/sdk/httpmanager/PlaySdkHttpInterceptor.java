/*
 * Interceptor registered by initNetWorkLib that rewrites each request it receives in a fixed
 * order. Security headers and the qyid header are added only when absent. Common parameters and
 * network security parameters are appended to the URL when the request asks for them. Last, three
 * listed hosts are switched from http to https, so the switch sees the URL after all parameter
 * rewrites.
 */
package org.teldetix.video.adapter.sdk.httpmanager;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

class PlaySdkHttpInterceptor implements IHttpInterceptor {

    private final Context mContext;

    PlaySdkHttpInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public void intercept(Request<?> request) {
        if (HttpLog.DEBUG) {
            HttpLog.d("http-->intercept execute.");
        }
        addSecurityHeader(request);
        // addHeaderIfNotExist keeps any value the caller already set under that name.
        request.addHeaderIfNotExist("qyid", QyContext.getAQyId(mContext));
        addCommonParam(request);
        addNetSecurityParam(request);
        switchToHttps(request);
    }

    private void addSecurityHeader(Request<?> request) {
        Map<String, String> headerMap = PlatformUtil.getSecurityHeaderInfo(mContext);
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addCommonParam(Request<?> request) {
        if (request.autoAddSomeParam()) {
            String requestUrl = request.getUrl();
            requestUrl = UrlAppendCommonParamTool.appendCommonParamsToUrl(mContext, requestUrl, 0);
            request.reBuildUrl(requestUrl);
        }
    }

    private void addNetSecurityParam(Request<?> request) {
        // Triggered by the request flag or by a URL that already carries &wsm_switch=open. The two
        // removed keys are never sent from here, and parameters already in the URL with the same
        // name are replaced rather than duplicated.
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            Map<String, String> netSecurityParamsMap
                    = UrlAppendCommonParamTool.getNetworkSecurityParams(mContext);
            netSecurityParamsMap.remove("wsc_sp");
            netSecurityParamsMap.remove("wsc_iip");
            String requestUrl = request.getUrl();
            request.reBuildUrl(StringUtils.appendOrReplaceUrlParameter(requestUrl, netSecurityParamsMap));
        }
    }

    private void switchToHttps(Request<?> request) {
        String requestUrl = request.getUrl();
        if (requestUrl.startsWith("http://iface.video.example")
                || requestUrl.startsWith("http://iface2.video.example")
                || requestUrl.startsWith("http://cards.video.example")) {
            requestUrl = "https" + requestUrl.substring(4);
            request.reBuildUrl(requestUrl);
            if (HttpLog.DEBUG) {
                HttpLog.d("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");
            // A switched request may retry on SSL errors but must not fall back to plain http.
            request.getRetryPolicy().setRetryOnSslError(true);
            request.getRetryPolicy().setFallbackToHttp(false);
        }
    }
}
