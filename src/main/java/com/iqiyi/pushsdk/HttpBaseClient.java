/*
 * Wraps one OkHttpClient with 30-second connect, read and write timeouts, connection retry, a pool
 * of up to 10 idle connections kept for 30 seconds, and a dispatcher running on its own thread
 * pool. sendRequest builds a GET for the URL and enqueues it, so the OkHttp callback runs on a
 * dispatcher thread, not on the caller's thread.
 */
package com.iqiyi.pushsdk;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpBaseClient {

    private final OkHttpClient mClient;
    private static int maxConnections = 10;

    /**
     * An IOException from sendAsyncRequest is only printed, and the callback is not told about it.
     */
    public void sendRequest(final Context context, final String url, final Callback callback) {
        try {
            sendAsyncRequest(context, url, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public HttpBaseClient() {
        ConnectionPool pool = new ConnectionPool(maxConnections, 30, TimeUnit.SECONDS);
        // The size is twice the CPU count plus one, so 4 cores give 9 threads; with core timeout
        // allowed, idle threads end after 20 seconds.
        int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        DebugLog.d("core thread pool size is " + poolSize);
        mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        mThreadPool.setKeepAliveTime(20, TimeUnit.SECONDS);
        mThreadPool.allowCoreThreadTimeOut(true);
        mRequestDispatcher = new Dispatcher(mThreadPool);
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(pool)
                .retryOnConnectionFailure(true)
                .dispatcher(mRequestDispatcher)
                .build();
    }

    protected void sendAsyncRequest(final Context context, final String url, Callback callback) throws IOException {
        Request.Builder builder = new Request.Builder();
        // A null URL returns quietly: nothing is enqueued and the callback never fires.
        if (url == null) {
            return;
        } else {
            DebugLog.d("start request : " + url);
            builder.url(url);
        }
        Request request = builder.build();
        Call call = mClient.newCall(request);
        call.enqueue(callback);
    }

    private ThreadPoolExecutor mThreadPool;
    private Dispatcher mRequestDispatcher;
}
