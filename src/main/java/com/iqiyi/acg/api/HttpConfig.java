package com.iqiyi.acg.api;

import java.util.List;

import okhttp3.Interceptor;

/**
 * The interceptors and the connect, read and write timeouts (seconds) of an API's client, as
 * {@link AcgApiFactory#createApiWithConfig} takes them.
 */
public class HttpConfig extends IServer.IServerParams {
    public HttpConfig(List<Interceptor> interceptors, long connectTimeout, long readTimeout, long writeTimeout) {
        super(interceptors, connectTimeout, readTimeout, writeTimeout);
    }

    public HttpConfig(List<Interceptor> interceptors, long connectTimeout, long readTimeout, long writeTimeout,
                      boolean logToFile) {
        super(interceptors, connectTimeout, readTimeout, writeTimeout, logToFile);
    }
}
