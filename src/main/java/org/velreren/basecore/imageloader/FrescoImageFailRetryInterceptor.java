package org.velreren.basecore.imageloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An image that came back 404 from a replaced host or scheme is asked for once more as given: the
 * "fallbackToHttp" header tells the url rewriter to leave host and scheme alone.
 */
public class FrescoImageFailRetryInterceptor implements Interceptor {
    static final String FALLBACK_HEADER = "fallbackToHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() != 404 || request.header(FALLBACK_HEADER) != null
                || request.url().host().equals(response.request().url().host())
                && request.url().scheme().equals(response.request().url().scheme())) {
            return response;
        }
        response.close();
        return chain.proceed(request.newBuilder().header(FALLBACK_HEADER, "1").build());
    }
}
