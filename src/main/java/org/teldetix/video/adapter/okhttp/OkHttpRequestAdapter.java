/*
 * Adapts the player's request abstraction to the velreren HTTP stack, with buildRequest turning
 * each PlayerRequestImpl into a Request that carries URL, method, timeouts, retries, tag, flags,
 * POST params, body and headers. Requests then run blocking through executeSync, or asynchronously
 * through enqueue or enqueueBackground, whose callbacks mark the player request finished before
 * delivering anything. Successes are wrapped in an HttpResponseJob and run at once on the thread
 * that received the callback, while errors are wrapped the same way but queued with the background
 * job manager. initHttpManager configures the shared HttpManager and registers RequestInterceptor
 * with it.
 */
package org.teldetix.video.adapter.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestExecutor;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.httprequest.RequestEndListener;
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
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

/**
 * Executor for the player network layer that holds no fields; all state lives in the player
 * requests and the shared HttpManager.
 */
public class OkHttpRequestAdapter extends PlayerRequestExecutor {
    @Override
    public void enqueueBackground(final Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack callback, final BaseResponseAdapter responseAdapter, final Object... parser) {
        // Parser arguments go both into URL building and into the search for a performance
        // listener.
        final Request okHttpRequest = buildRequest(context, playerRequest, parser);
        okHttpRequest.sendRequest(new IHttpCallback() {
            @Override
            public void onResponse(Object response) {
                // The request is marked finished before any delivery code runs, on success and on
                // error alike.
                playerRequest.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequest);
                // Success is always reported as status 200, whatever the actual HTTP code; true
                // requests callback on the work thread, whereas enqueue passes false.
                deliverResponseSync(200, callback, response, responseAdapter, true);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                playerRequest.setIsFinish();
                // With no network response the status falls back to 0.
                final int statusCode;
                if (null != e.getNetworkResponse()) {
                    statusCode = e.getNetworkResponse().statusCode;
                } else {
                    statusCode = 0;
                }
                int setStatusCode = statusCode;
                // Only on this background path, a String tag containing "needErrno" replaces the
                // HTTP status with the request's errno, so callers that opt in through their tag
                // get that code instead.
                if (okHttpRequest != null && okHttpRequest.getTag() instanceof String && ((String) okHttpRequest.getTag()).contains("needErrno")) {
                    setStatusCode = okHttpRequest.getErrno();
                }
                deliverErrorAsync(setStatusCode, callback, e, true);
            }
        });
    }

    /**
     * The package name stands for the main process, so comparing it with the current process name
     * decides the thread pool sizes below.
     */
    public static void initHttpManager(@NonNull Context context) {
        String processName = context.getPackageName();
        String currentProcessName = QyContext.getCurrentProcessName(context);
        if (HttpLog.DEBUG && !TextUtils.isEmpty(processName)) {
            HttpLog.d("initHttpManager processName:%s", processName);
        }

        HttpManager.Builder builder = new HttpManager.Builder();
        // The cache directory name is prefixed with the current process name, so each process gets
        // its own private directory.
        builder.cacheDir(context.getDir(currentProcessName + "qiyi_http_cache", Context.MODE_PRIVATE)).debugMode(DebugLog.isDebug()).statisticsCallback(new IStatisticsCallback() {
            @Override
            public void onHttpRequestError(Request<?> request, HttpException e) {
            }
        });
        // The main process gets net pool (2, 9) and pingback pool (2, 4); any other process gets
        // the smaller (2, 5) and (2, 3).
        if (TextUtils.equals(currentProcessName, processName)) {
            builder.netThreadPoolSize(2, 9).pingbackThreadPoolSize(2, 4);
        } else {
            builder.netThreadPoolSize(2, 5).pingbackThreadPoolSize(2, 3);
        }
        HttpManager.getInstance().initHttpEnvironment(context, builder);
        HttpManager.getInstance().addInterceptor(new RequestInterceptor(context));
    }

    private Request buildRequest(final Context context, final PlayerRequestImpl playerRequest, final Object... parser) {
        Request.Builder builder = new Request.Builder();
        builder.url(playerRequest.buildRequestUrl(context, parser));
        // Method code 1 maps to GET and 2 to POST; any other value leaves the builder's method as
        // it is.
        if (playerRequest.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (playerRequest.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }

        // The connect timeout is always set, but read and write timeouts are applied only when
        // positive, so 0 or a negative value leaves the builder's own setting.
        builder.connectTimeOut(playerRequest.getConnectionTimeout());

        if (playerRequest.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(playerRequest.getConnectionReadTimeout());
        }
        if (playerRequest.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(playerRequest.getConnectionWriteTimeout());
        }
        builder.maxRetry(playerRequest.getMaxRetries());
        builder.tag(playerRequest.getTag());
        // Auto-added params are on unless the player request turns them off, while security params
        // are added only when it asks for them.
        if (!playerRequest.getAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (playerRequest.autoAddNetSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (playerRequest.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Priority is held as a plain Object, so it is used only when it really is a
        // Request.Priority and anything else is ignored.
        final Object requestPriority = playerRequest.getPriority();
        if (requestPriority != null && requestPriority instanceof Request.Priority) {
            builder.priority((Request.Priority) requestPriority);
        }
        final RequestEndListener endListener = findPerformanceCallback(parser);
        if (endListener != null) {
            // Passes the HTTP layer's performance data to the player's listener unchanged.
            builder.setRequestPerformanceDataCallback(new IRequestPerformanceDataCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> performanceData) {
                    endListener.onRequestEnd(performanceData);
                }
            });
        }

        List<Pair<String, String>> postParams = playerRequest.getPostParams();
        if (postParams != null) {
            // Null pairs are skipped, and each key and value is cast to String before it is added.
            for (Pair pair : postParams) {
                if (pair != null) {
                    builder.addParam((String) pair.first, (String) pair.second);
                    DebugLog.v("OKHttpRequestAdapter", "postmethod key=", pair.first, " value=", pair.second);
                }
            }
        }
        // Content type, JSON body and headers are set on the built Request rather than on the
        // builder, after the generic result type is fixed.
        Request request = builder.build(playerRequest.getGenericType());
        request.setBodyContentType(playerRequest.getBodyContentType());
        request.setJsonBody(playerRequest.getJsonBody());
        Map<String, String> requestHeaders = playerRequest.getRequestHeader();
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
                DebugLog.v("OKHttpRequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return request;
    }

    @Override
    public <T> T executeSync(final Context context, final PlayerRequestImpl<T> request, final Object... parser) {
        Request<T> playerRequest = buildRequest(context, request, parser);
        Response<T> response = playerRequest.execute();
        if (response != null && response.result != null && response.isSuccess()) {
            return response.result;
        } else {
            DebugLog.d("OKHttpRequestAdapter", "url = " + request.getRequestUrl() + " response.statusCode = " + (response == null ? "" : response.statusCode) + " response.isSuccess = " + (response == null ? "" : response.isSuccess()));
            return null;
        }
    }

    @Override
    public void enqueue(final Context context, final PlayerRequestImpl request, final IPlayerRequestCallBack callback, final BaseResponseAdapter responseAdapter, final Object... parser) {
        final Request playerRequest = buildRequest(context, request, parser);
        playerRequest.sendRequest(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException e) {
                request.setIsFinish();
                final int statusCode;
                if (null != e.getNetworkResponse()) {
                    statusCode = e.getNetworkResponse().statusCode;
                } else {
                    statusCode = 0;
                }
                deliverErrorAsync(statusCode, callback, e, false);
            }

            @Override
            public void onResponse(Object response) {
                request.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", request);
                deliverResponseSync(200, callback, response, responseAdapter, false);
            }
        });
    }

    /**
     * 寻找性能统计回调
     */
    private RequestEndListener findPerformanceCallback(final Object[] parser) {
        // Checks fixed positions: with one argument it must be the listener, with two the second
        // one; {parser, listener} returns the listener, while {listener, parser} or any
        // three-element array returns null.
        if (parser != null && parser.length >= 1) {
            if (parser.length == 1 && parser[0] instanceof RequestEndListener) {
                return (RequestEndListener) parser[0];
            } else {
                if (parser.length == 2 && parser[1] instanceof RequestEndListener) {
                    return (RequestEndListener) parser[1];
                }
            }
        }
        return null;
    }

    /**
     * Runs the response job directly on the current thread instead of queuing it; a null callback
     * skips all work, including building the job.
     */
    private void deliverResponseSync(final int statusCode, final IPlayerRequestCallBack callBack, Object originalResponse, final BaseResponseAdapter responseAdapter, final boolean isCallbackInWorkThread) {
        if (callBack == null) {
            return;
        }
        HttpResponseJob.Builder jobBuilder = new HttpResponseJob.Builder(1000, true, statusCode, originalResponse);
        jobBuilder.setCallBack(callBack);
        jobBuilder.setResponseAdapter(responseAdapter);
        jobBuilder.setPerformCallbackInWorkThread(isCallbackInWorkThread);
        HttpResponseJob job = jobBuilder.build();
        try {
            job.onRun(new Object[]{null});
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Unlike success delivery, the error job is queued with JobManagerUtils to run in the
     * background, and no response adapter is set on it.
     */
    private void deliverErrorAsync(final int statusCode, final IPlayerRequestCallBack callBack, Object originalResponse, final boolean isCallbackInWorkThread) {
        if (callBack == null) {
            return;
        }
        DebugLog.v("OKHttpRequestAdapter", "current Thread :", Thread.currentThread().getName());
        HttpResponseJob.Builder jobBuilder = new HttpResponseJob.Builder(1000, false, statusCode, originalResponse);
        jobBuilder.setCallBack(callBack);
        jobBuilder.setPerformCallbackInWorkThread(isCallbackInWorkThread);
        JobManagerUtils.addJobInBackground(jobBuilder.build());
    }

    @Override
    public void cancel(PlayerRequestImpl request) {
        if (request != null && !request.isCancel()) {
            request.setCancel();
            HttpManager.getInstance().cancelRequestByTag(request.getRequestUrl());
        }
    }

    @Override
    public String buildRequestUrl(Object response) {
        if (response == null) {
            return "";
        }
        if (response instanceof HttpException) {
            StringBuilder errorMsg = new StringBuilder();
            NetworkResponse errorResponse = ((HttpException) response).getNetworkResponse();
            if (null != errorResponse) {
                errorMsg.append("{statusCode}:").append(errorResponse.statusCode).append(";");
                errorMsg.append("{finalUrl}:").append(errorResponse.finalUrl).append(";");
            } else {
                // The cause's message is recorded only when there is no network response; if the
                // cause is null too, nothing comes before the exception message.
                Throwable throwable = ((HttpException) response).getCause();
                if (throwable != null) {
                    errorMsg.append("{getCause}:").append(throwable.getMessage()).append(";");
                }
            }
            errorMsg.append("{ExceptionMessage}:").append(((HttpException) response).getMessage()).append(";");
            errorMsg.append("{NetworkTimeMs}:").append(((HttpException) response).getNetworkTimeMs());
            return errorMsg.toString();
        }
        return response.toString();
    }
}
