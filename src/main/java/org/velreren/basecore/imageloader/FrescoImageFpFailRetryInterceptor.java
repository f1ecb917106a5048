package org.velreren.basecore.imageloader;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A request moved to the shared image domain (host picN under fp.imgcdn.example/picN) that fails
 * there goes again to its own host, and the shared domain is probed again.
 */
public class FrescoImageFpFailRetryInterceptor implements Interceptor {
    static final String FP_HOST = "fp.imgcdn.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        HttpUrl own = ownHostUrl(url);
        if (own == null) {
            return chain.proceed(chain.request());
        }
        try {
            Response response = chain.proceed(chain.request());
            if (response.isSuccessful()) {
                return response;
            }
            response.close();
        } catch (IOException e) {
            if (chain.call().isCanceled()) {
                throw e;
            }
        }
        InterceptorHandlerHelper.getInstance().uploadFPDomainAvailable();
        return chain.proceed(chain.request().newBuilder().url(own).build());
    }

    /** For an url on the shared domain, the same url on its own picN host; null otherwise. */
    public static HttpUrl ownHostUrl(HttpUrl url) {
        if (url == null || !FP_HOST.equals(url.host()) || url.pathSize() < 2
                || !url.pathSegments().get(0).matches("pic[0-9]")) {
            return null;
        }
        return url.newBuilder().host(url.pathSegments().get(0) + ".imgcdn.example").removePathSegment(0).build();
    }
}
