/*
 * Builds Retrofit instances with Gson conversion on an OkHttp client that can retry failed
 * requests and pass them through a logging interceptor. When both debug and retry are on,
 * instances share one lazily built static client; otherwise each instance builds its own client
 * with only the chosen interceptors. createApi turns an interface into a service on that Retrofit,
 * and execute runs a call synchronously and returns its body. RetryInterceptor asks shouldRetry
 * before every repeat and waits longer after each attempt.
 */
package com.velreren.im.upgrade;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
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
    private static final boolean DBG = true;
    private static final String TAG = "RetrofitClient";
    private Boolean useRetry = true;
    private Boolean debug = true;
    private String baseUrl;
    private Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    private static final int RETRY_COUNT = 3;
    /**
     * Base wait in milliseconds, multiplied by the number of attempts made so far.
     */
    private static final int RETRY_WAIT_TIME = 3 * 1000;


    public RetrofitClient(String baseUrl, boolean debug, boolean useRetry) {
        this.baseUrl = baseUrl;
        this.debug = debug;
        this.useRetry = useRetry;
        // Only the debug-plus-retry case uses the shared client, because that client always
        // carries both interceptors.
        if(debug && useRetry) {
            getDefaultClient();
        } else {
            getCustomClient();
        }
    }


    public RetrofitClient(String baseUrl) {
        this(baseUrl, true, true);
    }

    private void getCustomClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(useRetry) {
            builder.addInterceptor(new RetryInterceptor());
        }
        if(debug) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        // This local variable hides the static field, so a custom client is held only by this
        // instance's Retrofit and never shared.
        OkHttpClient okHttpClient = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                .build();
    }

    private void getDefaultClient() {
        getDefaultHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                .build();
    }

    /**
     * synchronized keeps concurrent first callers from building two shared clients.
     */
    public static synchronized OkHttpClient getDefaultHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // RetryInterceptor is added first, so it wraps LoggingInterceptor and every repeated
            // attempt passes through logging again.
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new LoggingInterceptor());
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * Runs on the calling thread and lets I/O errors propagate; for a non-2xx status Retrofit's
     * body() is null, so a null return can mean an HTTP error.
     */
    public <T> T execute(Call<T> call) throws Exception {
        T apiRet = null;
        retrofit2.Response<T> res = null;
        res = call.execute();
        apiRet = res.body();
        return  apiRet;
    }

    private static class RetryInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = null;
            int tryCount = 0;

            LogUtils.log(TAG, "intercept: getId " + Thread.currentThread().getId());

            Exception exception = null;
            boolean resp = false;
            // Trace with RETRY_COUNT 3 and a server that keeps failing: the attempts with tryCount
            // 0, 1 and 2 retry after waits of 3, 6 and 9 seconds, and the fourth attempt sees
            // tryCount 3, so its response is returned and at most four requests go out.
            do {
                try {
                    response = chain.proceed(request);
                    resp = shouldRetry(tryCount, response, exception);
                    tryCount++;
                } catch (ConnectException e) {
                    LogUtils.log(TAG, "ConnectException : "+e);
                    resp = shouldRetry(tryCount, response, e);
                    tryCount++;
                    if(!resp) {
                        throw  e;
                    }
                } catch (SocketException e) {
                    LogUtils.log(TAG, "SocketException : "+e);
                    resp = shouldRetry(tryCount, response, e);
                    tryCount++;
                    if(!resp) {
                        throw  e;
                    }
                } catch (UnknownHostException e) {
                    LogUtils.log(TAG, "UnknownHostException : "+e);
                    resp = shouldRetry(tryCount, response, e);
                    tryCount++;
                    if(!resp) {
                        throw  e;
                    }
                } catch (java.net.SocketTimeoutException e) {
                    LogUtils.log(TAG, "SocketTimeoutException : "+e);
                    resp = shouldRetry(tryCount, response, e);
                    tryCount++;
                    if(!resp) {
                        throw  e;
                    }
                } catch (Exception t) {
                    LogUtils.log(TAG, "Exception : "+t);
                    throw  t;
                }

                if(resp) {
                    LogUtils.log(TAG, "RetryInterceptor tryCount: "+tryCount);
                    // The body of a response that will be dropped is closed so its connection is
                    // freed before the next proceed.
                    if (response != null && response.body() != null) {
                        response.body().close();
                        response = null;
                    }
                    try {
                        int waitTime = RETRY_WAIT_TIME * tryCount;
                        // Blocks the calling thread. An interrupt ends the wait and the request.
                        Thread.sleep(Math.min(waitTime, 60 * 1000));
                    } catch (InterruptedException error) {
                        LogUtils.logError(error);
                        // The interrupt flag is restored and the wait is turned into an
                        // InterruptedIOException, which fits the IOException that intercept may
                        // throw.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException(error.toString());
                    }
                }
            } while (resp);
            return  response;
        }
    }

    /**
     * A retry is refused once tryCount reaches RETRY_COUNT, after any 2xx response, or when the
     * device has no network; otherwise a failed status or a thrown network error allows one more
     * attempt.
     */
    protected static boolean shouldRetry(int tryCount, Response response, Exception exception) {
        if (tryCount >= RETRY_COUNT) {
            return false;
        }

        if (response != null && response.isSuccessful()) {
            // no need retry
            return false;
        }

        if(!NetUtils.isNetworkAvailable(AppContextHolder.appContext)) {
            return false;
        }
        return true;
    }

    /**
     * onResponse fires for every HTTP reply, including error statuses, so writeCache also receives
     * non-2xx responses; only transport failures fall back to getFromCache.
     */
    public static abstract class CacheCallback<T> implements Callback<T> {

        public CacheCallback() {
        }

        public abstract void writeCache(retrofit2.Response<T> response);

        public abstract void getFromCache();

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            getFromCache();
        }

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            writeCache(response);
        }

    }


    /**
     * Passes the request on unchanged and returns the response as received.
     */
    public static class LoggingInterceptor implements Interceptor {

        @Override public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            System.nanoTime();

            Response response = chain.proceed(request);

            return response;
        }
    }
}
