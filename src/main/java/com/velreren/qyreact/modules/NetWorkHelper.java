package com.velreren.qyreact.modules;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

/**
 * Sends the React container's own requests (QoS and error reports) through the app's HTTP stack.
 */
public class NetWorkHelper {

    private NetWorkHelper() {
    }

    /**
     * Sends the request in the background; params (as text) go into the query (GET) or the form
     * (POST). A null callback sends without waiting for the answer.
     */
    public static Request<String> request(String url, Map<String, ?> params, Map<String, String> headers,
            IHttpCallback<String> callback, Request.Method method) {
        Request.Builder<String> builder = new Request.Builder<String>()
                .url(url)
                .method(method == null ? Request.Method.GET : method);
        if (params != null) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.setParams(values);
        }
        if (headers != null) {
            builder.setHeaders(headers);
        }
        Request<String> request = builder.build(String.class);
        request.sendRequest(callback);
        return request;
    }
}
