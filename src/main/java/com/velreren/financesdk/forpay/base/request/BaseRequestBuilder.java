/*
 * Shared helpers for request builders: one copies a map's non-empty values onto an HttpRequest
 * builder, one applies the common timeout and retry settings, and one puts the auth cookie into a
 * parameter map. Subclasses call them while assembling a request, as WCommonRequestBuilder does
 * with getCommonHttpRequest.
 */
package com.velreren.financesdk.forpay.base.request;

import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;

import com.velreren.financesdk.forpay.util.UserInfoTools;

import java.util.Map;

public abstract class BaseRequestBuilder {

    protected static void addParams(Map<String, String> params, HttpRequest.Builder<?> builder) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // TextUtils.isEmpty is true for both null and "", so such entries are dropped; a
                // null map adds nothing.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.addParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Changes the given builder in place and returns it for chaining; the library's automatic
     * common parameters are turned off, so callers put their own.
     */
    public static <T> HttpRequest.Builder<T> getCommonHttpRequest(HttpRequest.Builder<T> requestBuilder){
        requestBuilder.readTimeout(20000);
        requestBuilder.writeTimeout(20000);
        requestBuilder.connectTimeout(20000);
        requestBuilder.autoAddCommonParams(false);
        requestBuilder.retryTime(1);
        return requestBuilder;
    }

    /** The values that every wallet request's content carries: the user's auth cookie. */
    protected static void putCommonParams(Map<String, String> params) {
        // Map.put replaces any earlier authcookie value; the map must be non-null and mutable.
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
    }
}
