/*
 * Turns an HttpRequestWrapper into a request of the underlying HTTP library and runs it either
 * blocking or with a callback. buildRequest copies the wrapper's URL, method, timeouts, retry and
 * parameter flags, post parameters, body and headers onto the library request. Asynchronous
 * results go through HttpResponseJob: successes run inline on the library's callback thread, while
 * errors are queued as background jobs. The inherited pendingRequests list decides whether the job
 * performs its callback on a work thread. Each request is removed from that list once its result
 * has been dispatched.
 */
package com.iqiyi.danmaku.contract.network;

import android.content.Context;

import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.danmaku.util.DanmakuLog;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.velreren.net.exception.HttpException;

public class DefaultRequestAdapter extends RequestAdapter {

    /**
     * Used only to build log text, so a null request yields an empty string rather than failing.
     */
    private String getUrl(Request request) {
        if (request != null) {
            return request.getUrl();
        } else {
            return "";
        }
    }

    private Request buildRequest(Context context, final HttpRequestWrapper request, Object... params) {
        Request.Builder builder = new Request.Builder();
        String url = request.buildRequestUrl(context, params);
        // A named API host goes to the server of the app's setting (ApiServerHost).
        builder.url(ApiServerHost.resolve(url));
        if (request.getPerformanceCallback() != null) {
            builder.setRequestPerformanceDataCallback(request.getPerformanceCallback());
        }


        // Only the two known method values are mapped. Any other value leaves the builder's own
        // default method.
        if (request.getMethod() == HttpRequestWrapper.GET) {
            builder.method(Request.Method.GET);
        } else if (request.getMethod() == HttpRequestWrapper.POST) {
            builder.method(Request.Method.POST);
        }

        // The connect timeout is always applied, 10 seconds unless changed. Read and write
        // timeouts are applied only when positive, so the default 0 keeps the library's own
        // values.
        builder.connectTimeOut(request.getConnectionTimeout());
        if (request.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(request.getConnectionReadTimeout());
        }

        if (request.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(request.getConnectionWriteTimeout());
        }

        builder.maxRetry(request.getMaxRetries());

        if (!request.getAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (request.autoAddNetSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (request.setIsInWorkThread()) {
            builder.callBackOnWorkThread();
        }
        if (request.isRetryWithHttp()) {
            builder.retryWithHttp(true);
        }


        // Null entries in the list are skipped, and every pair that is added is also written to
        // the verbose log.
        List<? extends NameValuePair> postParams = request.getPostParams();
        if(postParams != null) {
            for (NameValuePair nameValuePair : postParams) {
                if (nameValuePair != null) {
                    builder.addParam(nameValuePair.getName(),nameValuePair.getValue());
                    DebugLog.v("RequestAdapter","postmethod key=",nameValuePair.getName()," value=",nameValuePair.getValue());
                }
            }
        }

        // Body type, JSON body and headers are set on the built request, after the builder has
        // fixed the response type.
        Request httpRequest = builder.build(request.getGenericType());
        httpRequest.setBodyContentType(request.getBodyContentType());
        httpRequest.setJsonBody(request.getJsonBody());

        Map<String, String> headers = request.getRequestHeader();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> s : headers.entrySet()) {
                httpRequest.addHeader(s.getKey(), s.getValue());
                DebugLog.v("RequestAdapter",s.getKey(),":",s.getValue());
            }
        }
        return httpRequest;
    }

    /**
     * Blocks the calling thread and returns only a successful Response, so a failed response and a
     * missing one both come back as null.
     */
    @Override
    public Object execute2(Context context, HttpRequestWrapper request, Object... params) {
        Request httpRequest = buildRequest(context, request, params);
        Response httpResponse = httpRequest.execute();
        Object returnObj = null;
        if (httpResponse != null && httpResponse.isSuccess()) {
            returnObj = httpResponse;
        }
        return returnObj;
    }

    /**
     * Both callbacks mark the request finished and check pendingRequests before removing it.
     * Reversing that order would always report the request as not waiting.
     */
    @Override
    public void executeAsync(Context context, final HttpRequestWrapper request, final IRequestCallback callback, final BaseResponseAdapter adapter, Object... params) {
        final Request httpRequest = buildRequest(context, request, params);
        httpRequest.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onErrorResponse(final HttpException exception) {

                DanmakuLog.error("[danmaku][load]", getUrl(httpRequest) + "\n" + ExceptionUtils.getStackTraceString(exception) + "\n" + getErrorDetail(httpRequest));

                request.setIsFinished();
                boolean isWaitting = pendingRequests.contains(request);
                // With no network response, for example on a connection failure, the status code
                // passed on is 0.
                int statusCode = exception.getNetworkResponse() == null ? 0 : exception.getNetworkResponse().statusCode;
                dispatchError(statusCode, callback, exception.getMessage(), isWaitting);
                removeRequest(request);
            }

            @Override
            public void onResponse(final Object response) {
                request.setIsFinished();
                boolean isWaitting = pendingRequests.contains(request);
                // Success always reports 200, whatever status the server sent.
                dispatchSuccess(HttpURLConnection.HTTP_OK, callback, response, adapter, isWaitting, request.isPostAtFrontOfQueue());
                removeRequest(request);
            }
        });
    }

    /**
     * The detail text is extra log content only, so any exception while reading it is printed and
     * swallowed, and an empty string is returned.
     */
    private String getErrorDetail(Request httpRequest){
        String ret="";
        try {
            if(httpRequest!=null){
                ret = httpRequest.getDetailMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret="";
        }
        return ret;
    }

    /**
     * With no callback nothing is built. Otherwise the job runs directly through onRun with a
     * single null argument on the current thread. A failure is rethrown wrapped in a
     * RuntimeException when debug logging is on, and only printed otherwise.
     */
    private void dispatchSuccess(final int resultCode, final IRequestCallback callback, final Object resultObj, final BaseResponseAdapter adapter, final boolean isWaitting, final boolean postAtFrontOfQueue) {
        if (callback == null) {
            return;
        }
        HttpResponseJob.Builder builder = new HttpResponseJob.Builder(1000, true, resultCode, resultObj);
        builder.setCallBack(callback);
        builder.setResponseAdapter(adapter);
        builder.setPerformCallbackInWorkThread(isWaitting);
        builder.setPostAtFrontOfQueue(postAtFrontOfQueue);
        HttpResponseJob job = builder.build();
        try {
            job.onRun(new Object[]{null});
        } catch(Throwable e) {
            if(DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Unlike dispatchSuccess, this sets no response adapter and hands the job to the job manager
     * to run in the background. Here resultObj is the exception message.
     */
    private void dispatchError(final int resultCode, final IRequestCallback callback, final Object resultObj, boolean isWaitting) {
        DebugLog.v("RequestAdapter","current Thread :",Thread.currentThread().getName());
        if (callback == null) {
            return;
        }
        HttpResponseJob.Builder builder = new HttpResponseJob.Builder(1000, false, resultCode, resultObj);
        builder.setCallBack(callback);
        builder.setPerformCallbackInWorkThread(isWaitting);

        JobManagerUtils.addJobInBackground(builder.build());
    }
}
