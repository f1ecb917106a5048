/*
 * Collects query parameters in insertion order and sends them as one GET pingback with no retries
 * and network-only caching, logging success or failure. Subclasses return themselves from me() so
 * add() chains with the subclass type, and they fill in addFixedParams(), which send() runs before
 * it builds the request. Parameters a caller adds before send() keep their values over the fixed
 * ones, and the map is emptied after each send so the instance can collect the next event.
 */
package org.velreren.android.video.basepay.pingback;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public abstract class PayBasePingback<T extends PayBasePingback> {
    private static final String TAG = "PayBasePingBack";

    private String url;
    protected Map<String, String> params;

    public PayBasePingback(String url) {
        this(url, new LinkedHashMap<>());
    }

    protected PayBasePingback(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Null or empty values are stored as an empty string, and an existing key is never replaced:
     * add("t", "20") then add("t", "21") sends t=20.
     */
    public T add(String key, String value) {
        if (!params.containsKey(key)) {
            if (TextUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }

        return me();
    }

    protected abstract T me();

    protected abstract T addFixedParams();

    private static IHttpCallback<String> iHttpCallback = new IHttpCallback<String>() {
        @Override
        public void onResponse(String data) {
            DebugLog.i(TAG, "send pingback success");
        }

        @Override
        public void onErrorResponse(HttpException e) {
            DebugLog.i(TAG, "onErrorResponse: " + e);
        }
    };

    public void send() {
        addFixedParams();

        Request.Builder builder = new Request.Builder<String>().url(url).maxRetry(0)
            .method(Request.Method.GET).cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }

        // 发Pingback
        builder.build(String.class).sendRequest(iHttpCallback);

        params.clear();
    }
}
