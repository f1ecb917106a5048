package org.velreren.basecore.imageloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Sends an image request again, up to maxRetry more times, while it fails with an I/O error. */
public class FrescoRetryIntercepter implements Interceptor {
    private final int mMaxRetry;

    public FrescoRetryIntercepter(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= mMaxRetry; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                last = e;
                if (chain.call().isCanceled()) {
                    break;
                }
            }
        }
        throw last;
    }
}
