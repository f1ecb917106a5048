package org.velreren.net.dispatcher;

/**
 * How a request is tried again after a failed attempt: whether an SSL failure is retried, and
 * whether an https request whose attempts all failed is tried once more over http. Interceptors
 * may change it before the request is sent.
 */
public class RetryPolicy {

    private volatile boolean mRetryOnSslError;
    private volatile boolean mFallbackToHttp;

    public RetryPolicy(boolean retryOnSslError, boolean fallbackToHttp) {
        mRetryOnSslError = retryOnSslError;
        mFallbackToHttp = fallbackToHttp;
    }

    public boolean isRetryOnSslError() {
        return mRetryOnSslError;
    }

    public void setRetryOnSslError(boolean retry) {
        mRetryOnSslError = retry;
    }

    public boolean isFallbackToHttp() {
        return mFallbackToHttp;
    }

    public void setFallbackToHttp(boolean fallback) {
        mFallbackToHttp = fallback;
    }
}
