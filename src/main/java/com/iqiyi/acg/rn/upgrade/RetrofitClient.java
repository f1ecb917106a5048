/*
 * Builds a Retrofit instance over an OkHttp client that retries failed calls and passes requests
 * through a logging interceptor. When both debug and useRetry are true, the constructor reuses one
 * static client that is built once under a lock. Any other combination gets a private client with
 * only the selected interceptors. createApi turns service interfaces into callable proxies, and
 * execute runs a call synchronously and returns its body. RetryInterceptor loops on transient
 * network exceptions or unsuccessful responses, sleeping longer after each try, until shouldRetry
 * says stop. CacheCallback sends failures to a cache read and responses to a cache write.
 */
package com.iqiyi.acg.rn.upgrade;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final String TAG = "RetrofitClient";
    private static final boolean DBG = true;

    private String baseUrl;
    private Retrofit retrofit;
    private Boolean debug = true;
    private Boolean useRetry = true;

    /**
     * Both flags default to true, so this constructor shares the static default client.
     */
    public RetrofitClient(String baseUrl) {
        this(baseUrl, true, true);
    }

    public RetrofitClient(String baseUrl, boolean debug, boolean useRetry) {
        this.baseUrl = baseUrl;
        this.debug = debug;
        this.useRetry = useRetry;
        if (debug && useRetry) {
            getDefaultClient();
        } else {
            getCustomClient();
        }
    }

    private void getCustomClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        if (useRetry) {
            httpClientBuilder.addInterceptor(new RetryInterceptor());
        }
        if (debug) {
            httpClientBuilder.addInterceptor(new LoggingInterceptor());
        }

        OkHttpClient okHttpClient = httpClientBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.prettyGson))
                .build();
    }

    /**
     * getDefaultHttpClient must run first because it fills the static okHttpClient that the
     * builder reads on the next line.
     */
    private void getDefaultClient() {
        getDefaultHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.prettyGson))
                .build();
    }

    public <T> T createApi(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T execute(Call<T> call) throws Exception {
        // Blocks the calling thread; Retrofit yields a null body for non-2xx responses and throws
        // IOException on network failure.
        return call.execute().body();
    }

    /**
     * general http client
     */
    private static OkHttpClient okHttpClient;

    /**
     * Synchronized so concurrent first callers build only one shared client.
     */
    public static synchronized OkHttpClient getDefaultHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            httpClientBuilder.addInterceptor(new RetryInterceptor());
            httpClientBuilder.addInterceptor(new LoggingInterceptor());

            okHttpClient = httpClientBuilder.build();
        }

        return okHttpClient;
    }

    /**
     * Retrofit calls onResponse for HTTP error codes too, so writeCache sees every response that
     * arrived, while only transport failures reach getFromCache.
     */
    public static abstract class CacheCallback<T> implements Callback<T> {

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            getFromCache();
        }

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            writeCache(response);
        }

        public abstract void getFromCache();

        public abstract void writeCache(retrofit2.Response<T> response);
    }

    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            System.nanoTime();
            return chain.proceed(request);
        }
    }

    private static class RetryInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = null;
            Exception exception = null;
            boolean shouldRetry = false;
            int tryCount = 0;

            // The same request object is resent on every attempt.
            Request request = chain.request();
            AcgLog2.verbose(TAG, "intercept: getId " + Thread.currentThread().getId());
            do {
                try {
                    response = chain.proceed(request);
                    exception = null;
                    // The post-increment passes the count of earlier attempts, so the first call
                    // checks 0; a successful response ends the loop.
                    shouldRetry = shouldRetry(tryCount++, response, exception);
                } catch (ConnectException e) {
                    AcgLog2.verbose(TAG, "ConnectException : " + e);
                    exception = e;
                    shouldRetry = shouldRetry(tryCount++, response, exception);
                    if (!shouldRetry) {
                        throw e;
                    }
                } catch (SocketException e) {
                    AcgLog2.verbose(TAG, "SocketException : " + e);
                    exception = e;
                    shouldRetry = shouldRetry(tryCount++, response, exception);
                    if (!shouldRetry) {
                        throw e;
                    }
                } catch (UnknownHostException e) {
                    AcgLog2.verbose(TAG, "UnknownHostException : " + e);
                    exception = e;
                    shouldRetry = shouldRetry(tryCount++, response, exception);
                    if (!shouldRetry) {
                        throw e;
                    }
                } catch (SocketTimeoutException e) {
                    AcgLog2.verbose(TAG, "SocketTimeoutException : " + e);
                    exception = e;
                    shouldRetry = shouldRetry(tryCount++, response, exception);
                    if (!shouldRetry) {
                        throw e;
                    }
                } catch (Exception e) {
                    AcgLog2.verbose(TAG, "Exception : " + e);
                    exception = e;
                    throw e;
                }

                if (shouldRetry) {
                    if (DBG) {
                        AcgLog2.verbose(TAG, "RetryInterceptor tryCount: " + tryCount);
                    }
                    // Closing the failed response's body releases its connection before the
                    // request is sent again.
                    if (response != null && response.body() != null) {
                        response.body().close();
                        response = null;
                    }
                    // The wait grows linearly: after the first failure tryCount is 1, giving 3000
                    // ms, then 6000 ms and 9000 ms; the 60000 ms cap only matters if the constants
                    // grow.
                    int duration = tryCount * RETRY_WAIT_TIME;
                    try {
                        Thread.sleep(Math.min(duration, 60000));
                    } catch (InterruptedException e) {
                        AcgLog2.logThrowable(e);
                        Thread.currentThread().interrupt();
                        InterruptedIOException interrupted = new InterruptedIOException("interrupted");
                        interrupted.initCause(e);
                        throw interrupted;
                    }
                }
            } while (shouldRetry);
            // When retries run out on an unsuccessful HTTP response, that last response is
            // returned rather than an exception thrown.
            return response;
        }
    }

    /**
     * Both based on the current network status and server's response, this function will decide if retry should be
     * performed.
     *
     * @param tryCount  已重试次数
     * @param response 请求的返回结果
     * @param exception 网络出现异常时的异常信息
     * @return true: retry should be performed, false: retry should not be performed
     */
    protected static boolean shouldRetry(int tryCount, Response response, Exception exception) {
        // With RETRY_COUNT 3, counts 0, 1 and 2 may retry, allowing at most four attempts in
        // total.
        if (tryCount >= RETRY_COUNT) {
            return false;
        }

        if (response != null && response.isSuccessful()) {
            return false;
        }

        // Retries only while the device reports a network; with no connectivity the failure
        // surfaces immediately.
        return NetUtils.isNetworkAvailable(AppGlobals.appContext);
    }
    private static final int RETRY_COUNT = 3;

    private static final int RETRY_WAIT_TIME = 3000;
}
