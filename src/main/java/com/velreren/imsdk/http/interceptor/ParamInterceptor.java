/*
 * An OkHttp interceptor that adds shared parameters to each request: name/value headers, raw
 * header lines, URL query parameters, and, for POST requests with a form or multipart body, form
 * fields placed ahead of the original ones. Every step writes into one Request.Builder, so later
 * steps keep what earlier steps changed. Instances come only from Builder, which exposes query
 * parameters alone and returns its own instance, so later addQueryParam calls on that builder
 * still change the interceptor.
 */
package com.velreren.imsdk.http.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc:  为请求添加公共参数的拦截器
 */
public class ParamInterceptor implements Interceptor {
    // 公共参数
    private Map<String, String> queryParams = new HashMap<>();
    /**
     * Added only to POST bodies that are a FormBody or a MultipartBody.
     */
    private Map<String, String> formParams = new HashMap<>();
    /**
     * Header name/value pairs added to each request.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Whole header lines; Headers.Builder.add(String) expects "Name: value" and throws if there is
     * no colon.
     */
    private List<String> rawHeaders = new ArrayList<>();

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // This one builder is reused by the query step and the form step, so a rebuilt form
        // request still carries the added query parameters.
        Request.Builder builder = request.newBuilder();

        Headers.Builder headerBuilder = request.headers().newBuilder();
        // 添加header中的参数
        if (headers.size() > 0) {
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Uses add rather than set, so an existing header with the same name is kept and a
                // second value is appended.
                headerBuilder.add(key, value);
            }
        }

        if (rawHeaders.size() > 0) {
            for (String value : rawHeaders) {
                headerBuilder.add(value);
            }
            builder.headers(headerBuilder.build());
        }

        // 添加url中的参数
        if (queryParams.size() > 0) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // null comes back only for an empty map, which the guard above rules out, so the
            // request is always replaced here.
            Request qRequest = addQueryParams(urlBuilder, builder, queryParams);
            if (qRequest != null) {
                request = qRequest;
            }
        }

        // 在form表单中添加参数
        if (formParams != null && formParams.size() > 0 && request.method().equals("POST")) {
            //处理FormBody 类型表单
            if (request.body() instanceof FormBody) {
                // A new form body is built with the shared fields first and the original fields
                // after. Duplicate names are both kept; for example, shared a=1 and original a=2
                // give a=1&a=2.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                //将公共参数添加在最前面
                if (formParams.size() > 0) {
                    Iterator iterator = formParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        bodyBuilder.add(key, value);
                    }
                }

                //添加原请求体
                FormBody formBody = (FormBody) request.body();
                int size = formBody.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // name and value return decoded text, and add encodes it again, so the
                        // copied fields keep their meaning.
                        bodyBuilder.add(formBody.name(i), formBody.value(i));
                    }
                }
                // The builder already holds the rewritten URL, so the new request has both the
                // added query parameters and the new body.
                builder.post(bodyBuilder.build());
                request = builder.build();
            } else if (request.body() instanceof MultipartBody) {
                // The rebuilt body is always multipart/form-data with a fresh boundary, whatever
                // subtype the original body had.
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    bodyBuilder.addFormDataPart(key, value);
                }

                MultipartBody multipartBody = (MultipartBody) request.body();
                // The original parts follow the shared fields and keep their own headers and
                // bodies.
                List<MultipartBody.Part> parts = multipartBody.parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        bodyBuilder.addPart(part);
                    }
                }
                builder.post(bodyBuilder.build());
                request = builder.build();
            }
        }

        // Requests that are not POST, or whose body is neither a form nor multipart, go on with
        // only the query changes applied.
        return chain.proceed(request);
    }

    /**
     * Private, so the only way to get an instance is Builder.
     */
    private ParamInterceptor() {

    }

    /**
     * addQueryParameter appends, so a query parameter already in the URL is kept and the added
     * value goes after it.
     */
    private Request addQueryParams(HttpUrl.Builder build, Request.Builder requestBuilder, Map<String, String> params) {
        if (params.size() > 0) {
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                build.addQueryParameter(key, value);
            }
            requestBuilder.url(build.build());
            return requestBuilder.build();
        }
        // Returns null for an empty map, and the caller then keeps its current request.
        return null;
    }

    public static class Builder {
        ParamInterceptor interceptor;

        public Builder() {
            interceptor = new ParamInterceptor();
        }

        /**
         * A second call with the same key replaces the earlier value, because the values are kept
         * in a map.
         */
        public Builder addQueryParam(String key, String val) {
            interceptor.queryParams.put(key, val);
            return this;
        }

        /**
         * Returns the same instance the builder keeps changing, not a copy.
         */
        public ParamInterceptor build() {
            return interceptor;
        }
    }

}
