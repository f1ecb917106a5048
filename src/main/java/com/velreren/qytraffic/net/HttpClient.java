package com.velreren.qytraffic.net;

import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.net.callback.ResponseCallback;
import com.velreren.qytraffic.net.dispatch.RequestDispatcher;

/**
 * Sends the SDK's requests through the host's request handler (RequestDispatcher), after the
 * interceptor has added the host's parameters. With no handler the request fails at once.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private RequestInterceptor interceptor;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void request(String url, final IStringHttpCallback callback) {
        HttpRequest request = new HttpRequest(url);
        if (interceptor != null) {
            interceptor.intercept(request);
        }
        if (!RequestDispatcher.hasHandler()) {
            callback.onFailure(new IllegalStateException("no request handler"), -1, "no request handler");
            return;
        }
        RequestDispatcher.sendWithParams(request.getUrl(), request.getParams(), new ResponseCallback() {
            @Override
            public void onResponse(String body) {
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error, -1, error == null ? "" : String.valueOf(error.getMessage()));
            }
        });
    }

    public void sendRequest(String url, IStringHttpCallback callback) {
        request(url, callback);
    }
}
