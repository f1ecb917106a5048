/*
 * Builds OkHttp requests from RequestParams and sends them through one shared client, either
 * asynchronously with results reported to an IHttpCallback, or synchronously returning the
 * Response. Both paths copy the tag, headers, body and URL from the params. The async path also
 * wraps the body so that upload progress reaches the callback as a percentage. The shared client
 * routes every call through a RetryIntercepter.
 */
package com.iqiyi.sdk.cloud.upload.http;

import com.iqiyi.sdk.cloud.upload.http.entity.ProgressRequestBody;
import com.iqiyi.sdk.cloud.upload.http.entity.RequestParams;
import com.iqiyi.sdk.cloud.upload.interfaces.IHttpCallback;
import com.iqiyi.commom.log.LogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadClient {

    /**
     * The holder class is loaded on the first call, so the client and its pools are built once,
     * lazily, and the JVM runs that initialization only once even with concurrent callers.
     */
    public static OkHttpClient getInstance() {
        return HttpClientHolder.sInstance;
    }

    /**
     * Returns silently when params is null, without notifying listener; otherwise results reach
     * listener as onProgress, onSuccess or onFail, with onFail code 102 if building the body
     * throws.
     */
    public static void sendAsyRequest(final Object tag, final RequestParams params, final IHttpCallback listener) {
        final Request.Builder requestBuilder = new Request.Builder();

        if (params == null) {
            return;
        }

        // reqInfo gathers a text trace of the request and its outcome; it is passed to onFail for
        // HTTP-error and null-response cases, but transport failures and body-building failures
        // pass null instead.
        final StringBuilder reqInfo = new StringBuilder().append("\nUploadClient sendAsyRequest, params " + params.toString());
        LogUtils.logd("UploadClient", "sendAsyRequest, params " + params.toString());

        if (tag != null) {
            requestBuilder.tag(tag);
        }

        Headers headers = params.getHeadersWithParams();
        if (headers != null) {
            requestBuilder.headers(headers);
        }

        RequestBody requestBody = null;
        try {
             requestBody = params.getRequestBodyWithParams();
        }catch (IOException e){
            listener.onFail(102, null);
            e.printStackTrace();
            return;
        }

        // Only a non-null body makes this a POST wrapped for progress; without a body the
        // builder's default GET is used.
        if (requestBody != null) {

            // 代理百分比
            requestBuilder.post(
                    new ProgressRequestBody(requestBody,
                            new ProgressRequestBody.progressCallback (){
                                @Override
                                public void onProgress(int percent, long length, boolean done) {
                                    listener.onProgress(percent);
                                }
                            })
            );

        }

        requestBuilder.url(params.getUrlWithQueryString());

        Request request = requestBuilder.build();

        getInstance().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        reqInfo.append("\nUploadClient call onFailure, " + e.toString());
                        // Only an exact SocketTimeoutException maps to 209; subclasses and other
                        // IOExceptions, including one rethrown by the retry interceptor, map to
                        // 208.
                        if (SocketTimeoutException.class.equals(e.getClass())) {
                            listener.onFail(209, null);
                        } else {
                            listener.onFail(208, null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // The whole body is read into memory as a String before it is
                                // handed to onSuccess.
                                String body = response.body().string();
                                listener.onSuccess(body);
                                response.body().close();
                            } else {
                                //上传超时时的回调
                                if (response.code() == 408) {
                                    reqInfo.append("\nUploadClient sendAsyRequest onResponse 408, response is " + response.toString());
                                    listener.onFail(209, reqInfo.toString());
                                } else {
                                    // Any other non-2xx code lands here, including the synthetic
                                    // response RetryIntercepter builds when no real response
                                    // arrived.
                                    reqInfo.append("\nUploadClient sendAsyRequest onResponse meet http error, response is " + response.toString());
                                    //上传时发生异常的回调
                                    listener.onFail(208, reqInfo.toString());
                                }
                                response.close();
                            }
                        } else {
                            reqInfo.append("\nUploadClient sendAsyRequest null response");
                            listener.onFail(202, reqInfo.toString());
                        }
                    }
                });
    }

    /**
     * Blocks the calling thread. Unlike the async path, it lets IOExceptions from body building or
     * the call propagate, sends the body without progress wrapping, and returns null for null
     * params. The caller owns the returned Response and must close it.
     */
    public static Response sendSyncRequest(Object tag, RequestParams params) throws IOException {
	    Request.Builder requestBuilder = new Request.Builder();

        if (params == null) {
            return null;
        }

        LogUtils.logd("start request : " + params.toString());

        requestBuilder.tag(tag);

        Headers headers = params.getHeadersWithParams();
        if (headers != null) {
            requestBuilder.headers(headers);
        }

        RequestBody requestBody = params.getRequestBodyWithParams();
        if (requestBody != null) {
            requestBuilder.post(requestBody);
        }

        requestBuilder.url(params.getUrlWithQueryString());

        Request request = requestBuilder.build();

        return getInstance().newCall(request)
                .execute();
    }

    /**
     * Holds the shared client: 30-second connect, read and write timeouts, up to eight idle
     * connections kept for 30 seconds, and a dispatcher running enqueued calls on a fixed pool of
     * eight threads.
     */
    private static class HttpClientHolder {
        private static final int CONNECT_TIME_OUT = 30; // 预连接时间
        private static final int READ_TIME_OUT = 30; // 读取的超时s
        private static final int WRITE_TIME_OUT = 30;// 写入的超时
        private static final int MAX_IDLE_CONNECTIONS = 8;
        private static final int KEEP_ALIVE_TIME = 30;
        private static final int CORE_POOL_SIZE = 8;
        /**
         * One interceptor instance serves every call, which is why its failure state is kept per
         * thread; maxRetry 2 allows up to three attempts per request.
         */
        private static final RetryIntercepter mIntercepter = new RetryIntercepter(2);

        private static final ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS,KEEP_ALIVE_TIME, TimeUnit.SECONDS);
        private static final ThreadPoolExecutor mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(CORE_POOL_SIZE);
        private static final Dispatcher mRequestDispatcher = new Dispatcher(mThreadPool);
        private static final OkHttpClient sInstance = new OkHttpClient
                .Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .addInterceptor(mIntercepter)
                .dispatcher(mRequestDispatcher)
                .build();

    }
}
