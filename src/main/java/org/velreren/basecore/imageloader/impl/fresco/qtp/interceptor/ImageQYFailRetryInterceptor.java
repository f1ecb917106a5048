package org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;

import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYInterceptor;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYRequst;
import org.velreren.net.Response;

/**
 * An image that came back 404 from a replaced host or scheme is asked for once more as given
 * ("fallbackToHttp" keeps the url rewriter off host and scheme).
 */
public class ImageQYFailRetryInterceptor implements ImageQYInterceptor {
    @Override
    public Response<InputStream> intercept(Chain chain) throws IOException {
        ImageQYRequst request = chain.request();
        Response<InputStream> response = chain.proceed(request);
        HttpUrl sent = response.finalUrl != null ? HttpUrl.parse(response.finalUrl) : null;
        if (response.statusCode != 404 || request.header("fallbackToHttp") != null || sent == null
                || request.url() == null
                || request.url().host().equals(sent.host()) && request.url().scheme().equals(sent.scheme())) {
            return response;
        }
        return chain.proceed(request.newBuilder().addHeader("fallbackToHttp", "1").build());
    }
}
