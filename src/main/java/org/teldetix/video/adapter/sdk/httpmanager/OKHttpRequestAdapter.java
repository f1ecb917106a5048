/*
 * Bridges the player's request abstraction onto the HttpManager networking library. initNetWorkLib
 * must run first: it configures the shared HttpManager singleton with a per-process cache
 * directory and thread pool sizes, and registers PlaySdkHttpInterceptor. Each request entry point
 * turns a PlayerRequestImpl into a library Request through buildRequest. It then either runs the
 * request blocking (execute) or asynchronously, with callbacks that mark the player request
 * finished and forward the outcome through an HttpResponseJob. Success jobs run inline on the
 * callback's thread, failure jobs are queued on the background job manager, and cancelRequest
 * cancels by the request URL used as tag.
 */
package org.teldetix.video.adapter.sdk.httpmanager;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.exception.HttpException;

public class OKHttpRequestAdapter extends BaseRequestAdapter {

    /**
     * Must run before any request is sent, since the other methods use the HttpManager singleton
     * set up here. The cache directory name starts with the process name, so each process of the
     * app gets its own private cache directory.
     */
    public static void initNetWorkLib(@NonNull Context context) {
        String appName = context.getPackageName();
        String processName = QyContext.getCurrentProcessName(context);
        if (HttpLog.DEBUG && !TextUtils.isEmpty(appName)) {
            HttpLog.d("initHttpManager processName:%s", appName);
        }
        HttpLog.setDebug(DebugLog.isDebug());
        HttpManager.Builder builder = new HttpManager.Builder()
                .cacheDir(context.getDir(processName + "qiyi_http_cache", Context.MODE_PRIVATE))
                .statisticsCallback(new IStatisticsCallback() {
                    @Override
                    public void onHttpRequestError(Request<?> request, HttpException e) {
                    }
                });
        // The main process, whose process name equals the package name, gets the larger net (2, 9)
        // and pingback (2, 4) pool sizes; any other process gets (2, 5) and (2, 3).
        if (TextUtils.equals(processName, appName)) {
            builder.netThreadPoolSize(2, 9)
                    .pingbackThreadPoolSize(2, 4);
        } else {
            builder.netThreadPoolSize(2, 5)
                    .pingbackThreadPoolSize(2, 3);
        }
        HttpManager.getInstance().initHttpEnvironment(context, builder);
        // Registers the interceptor that adds headers and URL parameters to requests sent through
        // this HttpManager.
        HttpManager.getInstance().addInterceptor(new PlaySdkHttpInterceptor(context));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T execute(Context context, PlayerRequestImpl<T> request, Object... objects) {
        // Blocks the calling thread. The result is returned only when a response exists, its
        // result is non-null and it reports success; every other case logs the URL and status and
        // returns null, so callers must handle null.
        Response response = buildRequest(context, request, objects).execute();
        if (null != response && null != response.result && response.isSuccess()) {
            // Unchecked cast: the result type comes from request.getGenericType() given to build,
            // and it is assumed to match T.
            return (T) response.result;
        }
        DebugLog.d("OKHttpRequestAdapter", "url = " + request.getRequestUrl() + " response.statusCode = " + (
                response == null ? "" : response.statusCode) + " response.isSuccess = " + (response == null ? ""
                : response.isSuccess()));
        return null;
    }

    @Override
    public void sendRequest(Context context, final PlayerRequestImpl mPlayerRequestImpl,
                            final IPlayerRequestCallBack callBack, BaseResponseAdapter baseResponseAdapter,
                            Object... objects) {
        // Asynchronous call. The library hands onResponse only the parsed object, so the success
        // path reports a fixed status of 200.
        buildRequest(context, mPlayerRequestImpl, objects).sendRequest(new IHttpCallback<Object>() {

            @Override
            public void onResponse(Object response) {
                // Both callbacks mark the player request finished before forwarding, so its state
                // is settled before the player callback runs.
                mPlayerRequestImpl.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :",
                        Thread.currentThread().getName(), " , playerRequest = ", mPlayerRequestImpl);
                sendSuccessResultCallback(200, callBack, response, baseResponseAdapter, false);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                mPlayerRequestImpl.setIsFinish();
                // A failure that carries no network response is reported with status 0.
                int statusCode = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                sendFailResultCallback(statusCode, callBack, e.getMessage(), false);
            }
        });
    }

    @Override
    public void sendRequestCallbackInWorkThread(Context context, final PlayerRequestImpl mPlayerRequestImpl,
                                                final IPlayerRequestCallBack callBack,
                                                BaseResponseAdapter baseResponseAdapter, Object... objects) {
        // Same flow as sendRequest, except that both jobs are told to deliver the player callback
        // on a worker thread.
        buildRequest(context, mPlayerRequestImpl, objects).sendRequest(new IHttpCallback<Object>() {

            @Override
            public void onResponse(Object response) {
                mPlayerRequestImpl.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :",
                        Thread.currentThread().getName(), " , playerRequest = ", mPlayerRequestImpl);
                sendSuccessResultCallback(200, callBack, response, baseResponseAdapter, true);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                mPlayerRequestImpl.setIsFinish();
                int statusCode = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                sendFailResultCallback(statusCode, callBack, e.getMessage(), true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Request buildRequest(Context context, PlayerRequestImpl request, Object... objects) {
        Request.Builder builder = new Request.Builder();
        builder.url(request.buildRequestUrl(context, objects));
        // Method code 1 maps to GET and 2 to POST; any other value sets no method and leaves the
        // builder's default.
        if (request.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (request.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }
        // The connect timeout is always passed, while read and write timeouts are set only when
        // positive, so 0 or a negative value keeps the library default.
        builder.connectTimeOut(request.getConnectionTimeout());
        if (request.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(request.getConnectionReadTimeout());
        }
        if (request.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(request.getConnectionWriteTimeout());
        }
        builder.maxRetry(request.getMaxRetries());
        // Common URL params are added by default; the request must opt out explicitly, while net
        // security params and work-thread callbacks are opt-in.
        if (!request.getAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (request.autoAddNetSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (request.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Null entries in the post list are skipped rather than failing the build.
        List<NameValuePair> postParams = request.getPostParams();
        if (postParams != null) {
            for (NameValuePair nameValuePair : postParams) {
                if (null != nameValuePair) {
                    builder.addParam(nameValuePair.getName(), nameValuePair.getValue());
                    DebugLog.v("OKHttpRequestAdapter", "postmethod key=", nameValuePair.getName(),
                            " value=", nameValuePair.getValue());
                }
            }
        }

        // Body content type, JSON body and headers are set on the built Request rather than on the
        // builder.
        Request okHttpRequest = builder.build(request.getGenericType());
        okHttpRequest.setBodyContentType(request.getBodyContentType());
        okHttpRequest.setJsonBody(request.getJsonBody());
        Map<String, String> headerMap = request.getRequestHeader();
        if (null != headerMap && !headerMap.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                okHttpRequest.addHeader(entry.getKey(), entry.getValue());
                DebugLog.v("OKHttpRequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return okHttpRequest;
    }

    private void sendSuccessResultCallback(int statusCode, IPlayerRequestCallBack callback, Object response,
                                           BaseResponseAdapter baseResponseAdapter, boolean isCallbackOnWorkThread) {
        // Without a callback there is no one to report to, so the result is dropped.
        if (callback == null) {
            return;
        }
        // The boolean marks this job as a success; the failure path passes false.
        HttpResponseJob.Builder builder = new HttpResponseJob.Builder(1000, true,
                statusCode, response);
        builder.setCallBack(callback);
        builder.setResponseAdapter(baseResponseAdapter);
        builder.setPerformCallbackInWorkThread(isCallbackOnWorkThread);
        HttpResponseJob job = builder.build();
        try {
            // The job runs synchronously on the current thread with a single null argument, not
            // through the job queue. In debug builds any throwable from it is rethrown as a
            // RuntimeException so it surfaces; otherwise it is only printed.
            job.onRun(new Object[]{null});
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private void sendFailResultCallback(int statusCode, IPlayerRequestCallBack callback, Object response,
                                        boolean isCallbackOnWorkThread) {
        if (callback == null) {
            return;
        }
        DebugLog.v("OKHttpRequestAdapter", "current Thread :", Thread.currentThread().getName());
        HttpResponseJob.Builder builder = new HttpResponseJob.Builder(1000, false,
                statusCode, response);
        builder.setCallBack(callback);
        builder.setPerformCallbackInWorkThread(isCallbackOnWorkThread);
        // Unlike the success path, the failure job is queued through JobManagerUtils and runs in
        // the background.
        JobManagerUtils.addJobInBackground(builder.build());
    }

    @Override
    public void cancelRequest(PlayerRequestImpl playerRequestImpl) {
        // The isCancel check makes repeat calls do nothing. HttpManager cancellation is keyed by
        // the request URL as tag.
        if (playerRequestImpl != null && !playerRequestImpl.isCancel()) {
            playerRequestImpl.setCancel();
            HttpManager.getInstance().cancelRequestByTag(playerRequestImpl.getRequestUrl());
        }
    }
}
