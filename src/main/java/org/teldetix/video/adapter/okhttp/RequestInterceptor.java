/*
 * Decorates each Request passed to intercept: it adds platform security headers and an id header
 * without overwriting values already present, and appends common URL parameters when the request
 * allows it. It then runs an empty hook and, as the last step, rewrites a fixed set of three http
 * hosts to https, acting on the URL as already extended by the parameters.
 */
package org.teldetix.video.adapter.okhttp;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

public class RequestInterceptor implements IHttpInterceptor {
    /**
     * Kept for the interceptor's lifetime and used to look up the security headers, the id and the
     * common parameters.
     */
    private final Context context;
    public RequestInterceptor(Context context){
        this.context = context;
    }

    @Override
    public void intercept(Request<?> request) {
        if (HttpLog.DEBUG) {
            HttpLog.d("http-->intercept execute.");
        }
        addSecurityHeaders(request);
        // addHeaderIfNotExist keeps any value the request already carries under this name.
        request.addHeaderIfNotExist("qyid", QyContext.getQiyiId(context));
        appendCommonParams(request);
        onPreRequest(request);
        switchToHttps(request);
    }

    private void addSecurityHeaders(Request<?> request) {
        // A null map adds no headers; each entry is added only where the request lacks that
        // header.
        Map<String, String> headers = PlatformUtil.getSecurityHeaderInfo(context);
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 对小部分服务进行https自动升级
     */
    private void switchToHttps(Request<?> request) {
        final String originUrl = request.getUrl();
        // Only these three fixed http prefixes are upgraded; every other URL, https ones included,
        // passes through unchanged.
        if ((originUrl.startsWith("http://alpha.media.example") || originUrl.startsWith("http://beta.media.example") || originUrl.startsWith("http://gamma.media.example"))) {
            request.reBuildUrl("https" + originUrl.substring(4));
            if (HttpLog.DEBUG) {
                HttpLog.d("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");
            // Upgraded requests may retry on SSL errors and fall back to plain http.
            request.getRetryPolicy().setRetryOnSslError(true);
            request.getRetryPolicy().setFallbackToHttp(true);
        }
    }

    // Intentionally does nothing.
    private void onPreRequest(Request<?> request) {
    }

    private void appendCommonParams(Request<?> request) {
        // Only requests whose autoAddSomeParam() is true get common params, and the URL is then
        // rebuilt from the returned string.
        if (request.autoAddSomeParam()) {
            String url = UrlAppendCommonParamTool.appendCommonParamsToUrlSafe(context, request.getUrl(), 0);
            request.reBuildUrl(url);
        }
    }
}
