/*
 * Sends card HTTP requests through the org.velreren.net Request builder and hands each result to
 * an IQueryCallBack. The work runs as a job posted to JobManagerUtils: it maps the cache code to a
 * cache mode, adds common URL params chosen by flag, and on mobile networks may swap the host
 * using ImageFlow's domain map. It then builds the Request with the parsed method, a NetType
 * header and one retry. The convenience overloads only fill in defaults: method 32, cache code 16,
 * flag 49, the application context, or a gson Parser for the target class.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.video.flow.ImageFlow;

/**
 * Implements IHttpClient by mapping integer method, cache-mode and flag codes onto the
 * org.velreren.net Request builder. Every overload funnels into the eleven-argument sendRequest.
 */
public class CardHttpClientImpl implements IHttpClient {

    private static final String TAG = "CardHttpClientImpl";

    public CardHttpClientImpl() {
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, int flag) {
        // Method 32 is not one of getMethod's cases, so this sends a GET. Cache code 16 selects
        // ONLY_NET, and the cache time is Integer.MIN_VALUE widened to long.
        sendRequest(context, 32, 16, -2147483648L, url, null, genericType, false, callBack, new Parser<>(genericType), flag);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert) {
        // Cache code 17 falls into getCacheMode's default (CACHE_AND_NET) with Integer.MAX_VALUE
        // as cache time. Flag 48 matches no case in appendCommonParams, so the URL is sent without
        // added params.
        sendRequest(context, 32, 17, 2147483647L, url, null, genericType, false, callBack, convert, 48);
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, int flag) {
        // The cache time follows the cache code: 16 gives Integer.MIN_VALUE, and any other code
        // (for example 18) gives Integer.MAX_VALUE.
        sendRequest(context, 32, cacheMode, (cacheMode == 16 ? -2147483648L : 2147483647L), url, null, genericType, false, callBack, new Parser<>(genericType), flag);
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int flag) {
        sendRequest(context, 32, cacheMode, (cacheMode == 16 ? -2147483648L : 2147483647L), url, null, genericType, false, callBack, convert, flag);
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, boolean callBackOnWorkThread, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int flag) {
        sendRequest(context, 32, cacheMode, (cacheMode == 16 ? -2147483648L : 2147483647L), url, null, genericType, callBackOnWorkThread, callBack, convert, flag);
    }

    @Override
    public <T> void sendRequest(String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack) {
        // Flag 49 makes appendCommonParams add the common parameters, without layout_v or
        // device_type.
        sendRequest(QyContext.sAppContext, url, cacheMode, genericType, callBack, 49);
    }

    @Override
    public <T> void sendRequest(String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, int flag) {
        sendRequest(QyContext.sAppContext, url, cacheMode, genericType, callBack, flag);
    }

    @Override
    public <T> void sendRequest(String url, Class<T> genericType, IQueryCallBack<T> callBack, int flag) {
        // Defaults to cache code 16, which is network only.
        sendRequest(url, 16, genericType, callBack, flag);
    }

    @Override
    public <T> void sendRequest(Context context, final int method, final int cacheMode, final long cacheTime,
                                final String url, final Bundle bundle, final Class<T> genericType, final boolean callBackOnWorkThread, final IQueryCallBack<T> callBack, final IResponseConvert<T> convert, final int flag) {
        // All steps, including param appending and host rewriting, run inside the posted job, so
        // this method returns before the URL is built or the request is sent.
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                Request.CACHE_MODE cache = getCacheMode(cacheMode);
                // Only requestUrl gets the common params and any host swap. The untouched url is
                // what goes to cacheMode below.
                String requestUrl = appendCommonParams(context, url, flag);

                NetworkStatus networkStatus4G = NetWorkTypeUtils.getNetworkStatusFor4G(context);
                if (NetWorkTypeUtils.isMobileNetwork(networkStatus4G)) {
                    // HttpUrl.parse returns null for a URL it cannot parse; the null check below
                    // then skips the rewrite and sends requestUrl as is.
                    HttpUrl httpUrl = HttpUrl.parse(requestUrl);
                    Map<String,String> domainList = ImageFlow.getInstance().getDomainMap(context);
                    if (httpUrl != null && domainList != null && domainList.size() > 0) {
                        String oriHost = httpUrl.host();
                        // Only an exact host match is swapped. newBuilder().host keeps the scheme,
                        // path and query, so only the host part of the URL changes.
                        if (domainList.containsKey(oriHost)) {
                            String newHost = domainList.get(oriHost);
                            CardLog.d(TAG,"mobile network, need to replace the origin url host, ori=", httpUrl.host(), ", new=", newHost);
                            HttpUrl newHttpUrl = httpUrl.newBuilder().host(newHost).build();
                            requestUrl = newHttpUrl.toString();
                        }
                    }
                }
                // Logged on every network type, whether or not the host was replaced.
                CardLog.d(TAG,"mobile network, need to replace the origin url host, requestUrl=", requestUrl);

                // maxRetry(1) applies to every request, and the NetType header comes from the same
                // network status used for the host check.
                Request.Builder<T> builder = new Request.Builder<T>()
                        .url(requestUrl)
                        .cacheMode(cache, url, cacheTime)
                        .parser(convert)
                        .maxRetry(1)
                        .method(getMethod(method))
                        .addHeader("NetType", ImageFlow.getNetworkType(networkStatus4G));
                if (callBackOnWorkThread) {
                    builder = builder.callBackOnWorkThread();
                }

                Request<T> request = builder.build(genericType);
                request.setModule("home");
                // The callback gets (null, response) on success and (exception, null) on error, so
                // callers tell the two apart by the first argument. A null callBack still sends
                // the request but drops the result.
                request.sendRequest(new IHttpCallback<T>() {
                    @Override
                    public void onResponse(T response) {
                        if (callBack != null) {
                            callBack.onResult(null, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException het) {
                        if (callBack != null) {
                            callBack.onResult(het, null);
                        }
                    }
                });
            }
        }, Integer.MAX_VALUE, 0, "CardHttpClientImpl", "CardHttpClientImpl");

    }

    /**
     * Codes 33, 34 and 35 map to POST, DELETE and PUT. Any other value, including the 32 the
     * overloads pass, gives GET.
     */
    protected Request.Method getMethod(int method) {
        Request.Method m = Request.Method.GET;

        switch (method) {
            case 33:
                m = Request.Method.POST;
                break;
            case 34:
                m = Request.Method.DELETE;
                break;
            case 35:
                m = Request.Method.PUT;
                break;
        }
        return m;

    }

    @NonNull
    private Request.CACHE_MODE getCacheMode(int cacheMode) {
        Request.CACHE_MODE cache;
        switch (cacheMode) {
            case 16:
                cache = Request.CACHE_MODE.ONLY_NET;
                break;
            case 18:
                cache = Request.CACHE_MODE.ONLY_CACHE;
                break;
            default:
                cache = Request.CACHE_MODE.CACHE_AND_NET;
                break;
        }
        return cache;
    }

    @Override
    public String appendCommonParams(Context context, String url, int flag) {
        switch (flag) {
            default:
                break;
            case 50: {
                StringBuilder appendResultSb = UrlAppendCommonParamTool.appendCommonParamsSync(new StringBuilder(url), context, 3);
                Map<String, String> newParams = new LinkedHashMap<>();
                newParams.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
                newParams.put("device_type", CardContext.isLowDevice() ? "1" : "0");

                url = UrlParamUtils.appendOrReplaceUrlParameter(appendResultSb, newParams).toString();
                break;
            }
            case 49: {
                StringBuilder sb = new StringBuilder(url);
                sb = UrlAppendCommonParamTool.appendCommonParamsSync(sb, context, 3);
                url = sb.toString();
                break;
            }

        }
        return url;
    }
}
