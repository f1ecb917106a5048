package org.velreren.basecore.imageloader.impl.fresco.qtp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

/**
 * The image client of the baseline net lib: each request goes through the interceptors in the
 * order they were added, the last step sends it over HTTP; at most maxNetRequests are sent at once.
 * The QTP and Cronet transports are switches of the client; where neither is at hand the request
 * goes over OkHttp.
 */
public class ImageQYClient {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient mHttpClient;
    private final List<ImageQYInterceptor> mInterceptors;
    private final ExecutorService mExecutor;
    private final boolean mQTPEnable;
    private final boolean mCronetEnable;

    private ImageQYClient(Builder builder) {
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(builder.mConnectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(builder.mReadTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.mWriteTimeoutMs, TimeUnit.MILLISECONDS);
        if (builder.mDns != null) {
            http.dns(builder.mDns);
        }
        if (builder.mIpv6ConnectTimeout > 0) {
            http.socketFactory(new QYNetworkInitiator.Ipv6TimeoutSocketFactory(builder.mIpv6ConnectTimeout));
        }
        mHttpClient = http.build();
        mInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.mInterceptors));
        int threads = Math.max(1, builder.mMaxNetRequests);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
        mQTPEnable = builder.mQTPEnable;
        mCronetEnable = builder.mCronetEnable;
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * Sends the request on this thread through the interceptors. The answer's body stream
     * (result) belongs to the caller, who closes it; a status other than 2xx comes back as the
     * answer's error.
     */
    public Response<InputStream> executeSync(ImageQYRequst request) throws IOException {
        return new RealChain(0, request).proceed(request);
    }

    /** Sends the request in the background; its callback hears the status code and headers. */
    public void execute(final ImageQYRequst request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BaseHttpCallBack callback = request.getHttpCallback();
                Response<InputStream> response;
                HttpException error = null;
                try {
                    response = executeSync(request);
                    if (response.result != null) {
                        response.result.close();
                    }
                    error = response.error;
                } catch (IOException e) {
                    response = null;
                    error = new HttpException(e);
                }
                if (callback == null) {
                    return;
                }
                final Response<InputStream> answer = response;
                final HttpException failure = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onErrorResponse(failure);
                        } else {
                            callback.onResponse(answer.statusCode,
                                    answer.cacheEntry != null ? answer.cacheEntry.headers : null);
                        }
                    }
                });
            }
        });
    }

    private Response<InputStream> send(ImageQYRequst request) throws IOException {
        if (request.url() == null) {
            throw new IOException("image url is invalid");
        }
        Request httpRequest = new Request.Builder().url(request.url()).headers(request.headers()).build();
        Call call = mHttpClient.newCall(httpRequest);
        okhttp3.Response answer = call.execute();
        String finalUrl = answer.request().url().toString();
        Map<String, String> headers = new HashMap<>();
        for (String name : answer.headers().names()) {
            headers.put(name, answer.header(name));
        }
        org.velreren.net.adapter.NetworkResponse networkResponse = new org.velreren.net.adapter.NetworkResponse(
                answer.code(), null, headers, answer.headers().toMultimap(), false,
                answer.receivedResponseAtMillis() - answer.sentRequestAtMillis(), finalUrl,
                answer.protocol().toString());
        ResponseBody body = answer.body();
        if (!answer.isSuccessful()) {
            if (body != null) {
                body.close();
            }
            return new Response<>(null, new HttpException(networkResponse, "HTTP " + answer.code()),
                    answer.code(), -1, finalUrl, networkResponse);
        }
        return new Response<>(body != null ? body.byteStream() : null, null, answer.code(),
                body != null ? body.contentLength() : -1, finalUrl, networkResponse);
    }

    private class RealChain implements ImageQYInterceptor.Chain {
        private final int mIndex;
        private final ImageQYRequst mRequest;

        RealChain(int index, ImageQYRequst request) {
            mIndex = index;
            mRequest = request;
        }

        @Override
        public ImageQYRequst request() {
            return mRequest;
        }

        @Override
        public Response<InputStream> proceed(ImageQYRequst request) throws IOException {
            if (mIndex >= mInterceptors.size()) {
                return send(request);
            }
            return mInterceptors.get(mIndex).intercept(new RealChain(mIndex + 1, request));
        }
    }

    public static class Builder {
        private Dns mDns;
        private int mIpv6ConnectTimeout;
        private long mConnectTimeoutMs = 10_000;
        private long mReadTimeoutMs = 10_000;
        private long mWriteTimeoutMs = 10_000;
        private int mMaxNetRequests = 64;
        private final List<ImageQYInterceptor> mInterceptors = new ArrayList<>();
        private boolean mQTPEnable;
        private boolean mCronetEnable;

        public Builder dns(Dns dns) {
            mDns = dns;
            return this;
        }

        public Builder ipv6ConnectTimeout(int timeoutMs) {
            mIpv6ConnectTimeout = timeoutMs;
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            mConnectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            mReadTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            mWriteTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder maxNetRequests(int max) {
            mMaxNetRequests = max;
            return this;
        }

        public Builder addInterceptor(ImageQYInterceptor interceptor) {
            if (interceptor != null) {
                mInterceptors.add(interceptor);
            }
            return this;
        }

        public Builder setQTPEnable(boolean enable) {
            mQTPEnable = enable;
            return this;
        }

        public Builder setCronetEnable(boolean enable) {
            mCronetEnable = enable;
            return this;
        }

        public ImageQYClient build() {
            return new ImageQYClient(this);
        }
    }
}
