package org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;

import org.velreren.basecore.imageloader.FrescoImageFpFailRetryInterceptor;
import org.velreren.basecore.imageloader.InterceptorHandlerHelper;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYInterceptor;
import org.velreren.net.Response;

/**
 * A request on the shared image domain that fails there goes again to its own picN host, and the
 * shared domain is probed again.
 */
public class ImageQYFpFailRetryInterceptor implements ImageQYInterceptor {
    @Override
    public Response<InputStream> intercept(Chain chain) throws IOException {
        HttpUrl own = FrescoImageFpFailRetryInterceptor.ownHostUrl(chain.request().url());
        if (own == null) {
            return chain.proceed(chain.request());
        }
        try {
            Response<InputStream> response = chain.proceed(chain.request());
            if (response.isSuccess()) {
                return response;
            }
        } catch (IOException ignored) {
            // tried again on the own host below
        }
        InterceptorHandlerHelper.getInstance().uploadFPDomainAvailable();
        return chain.proceed(chain.request().newBuilder().url(own).build());
    }
}
