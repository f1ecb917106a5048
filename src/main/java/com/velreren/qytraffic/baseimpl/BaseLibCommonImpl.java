package com.velreren.qytraffic.baseimpl;

import com.velreren.qytraffic.net.RequestInterceptor;
import com.velreren.qytraffic.net.HttpClient;

/**
 * The app's common request parameters on every traffic request: the interceptor that adds the
 * host's identity from its TrafficConfig.
 */
public class BaseLibCommonImpl {
    public static void register() {
        HttpClient.getInstance().setInterceptor(RequestInterceptor.DEFAULT_INTERCEPTOR);
    }
}
