/*
 * Builds OkHttp 3 clients, or builders for further configuration, with an OkHttp3Interceptor added
 * as a network interceptor.
 */
package com.velreren.qyapm.agent.android.instrumentation;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {

    public static OkHttpClient init() {
        return new OkHttpClient.Builder().addNetworkInterceptor(new OkHttp3Interceptor()).build();
    }

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder().addNetworkInterceptor(new OkHttp3Interceptor());
    }
}
