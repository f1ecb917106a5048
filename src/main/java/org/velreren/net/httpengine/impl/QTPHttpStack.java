/*
 * Implements HttpStack on top of the QTP client library: it turns a Request plus extra headers
 * into a QtpRequest, and the reply into a ResponseEntity. performRequest starts the shared
 * dispatcher on first use, copies the URL, POST body and headers, and creates a StatisticsEntity
 * attached to the request. Non-stream requests are enqueued, read as a string and destroyed in one
 * pass. Stream requests go to handleStream, which waits up to 12 seconds on a latch for a listener
 * callback and returns an input stream that stays open. transferValues and recordPerformance copy
 * header, timing and protocol data from the QTP response on both paths.
 */
package org.velreren.net.httpengine.impl;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvabex.qtp.QtpDispatcher;
import com.norvabex.qtp.QtpListener;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.ByteStreamBuffer;
import com.norvabex.qtp.RequestOptions;
import com.norvabex.qtp.HttpResponse2;
import com.norvabex.qtp.ResponseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.httpengine.qtp.QtpInputStreamWrap;
import org.velreren.net.toolbox.StringTool;

public class QTPHttpStack implements HttpStack {

    private static final String TAG = "QTPHttpStack";
    /**
     * Upper bound, in milliseconds, that handleStream waits for a listener callback before it
     * fails.
     */
    private static final int DEFALULT_TIME_OUT_MS = 12000;
    private static final long MODULE_ID = 4700L;
    private QtpDispatcher mQtpClient;
    /**
     * When true, performRequest sets option 103 to 1; otherwise it sets it to 0.
     */
    private boolean enableQtpH3 = false;

    public QTPHttpStack(boolean enableQtpH3) {
        this.enableQtpH3 = enableQtpH3;
    }

    /**
     * Maps the response's version string to a protocol label: "1.0" to "http/1.0", "1.1" to
     * "http/1.1", "2.0" to "h2", "3.0" to "h3". Anything else, including null, gives "".
     */
    private String getProtocol(String version) {
        if (TextUtils.equals(version, "1.0")) {
            return "http/1.0";
        } else if (TextUtils.equals(version, "1.1")) {
            return "http/1.1";
        } else if (TextUtils.equals(version, "2.0")) {
            return "h2";
        } else if (TextUtils.equals(version, "3.0")) {
            return "h3";
        }
        return "";
    }

    /**
     * Reads the trace id header from the outgoing request data; returns null when there are no
     * headers or no such header.
     */
    private String getTraceId(final QtpRequest qtpRequest) {
        Map<String, String> headers = qtpRequest.getRequestData().getHeaders();
        if (headers != null) {
            return headers.get("X-B3-TraceId");
        }
        return null;
    }

    /**
     * 处理输入流
     */
    private <T> ResponseEntity handleStream(final Request<T> request,
                                            final QtpRequest qtpRequest, final StatisticsEntity statisticsEntity) throws IOException {
        statisticsEntity.traceId = getTraceId(qtpRequest);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // This one-slot holder carries either a ResponseEntity or an IOException from the callback
        // thread to the waiting thread. The latch is released once a callback has filled it.
        final Object[] responseEntityHolder = new Object[1];
        final QtpListener listener = new QtpListener() {
            // Synchronized on the listener, the same lock the waiting thread takes below, so
            // checking and filling the holder cannot interleave with the timeout decision.
            @Override
            public synchronized void onBodyStart(HttpResponse2 response, ByteStreamBuffer byteStreamBuffer) {
                // The waiting thread has already given up, so no body stream is opened.
                if (responseEntityHolder[0] != null) {
                    return;
                }
                // A nonzero status code at body start means the QTP request failed even though
                // headers arrived, and the caller gets an IOException carrying that code.
                long internalErrorCode = qtpRequest.getStatusCode();
                if (internalErrorCode == 0) {
                    responseEntityHolder[0] = new ResponseEntity(
                            (int) response.getHttpCode());
                    ResponseEntity rpe = (ResponseEntity) responseEntityHolder[0];
                    // Only successful responses get a body stream; other responses carry the code
                    // and headers with no content.
                    if (response.isSuccessful()) {
                        QtpInputStreamWrap inputStreamWrap = new QtpInputStreamWrap
                                (byteStreamBuffer, qtpRequest, response);
                        inputStreamWrap.setResponseListener(new QtpInputStreamWrap.QtpResponseListener() {
                            @Override
                            public void OnClose(long streamLength) {
                                // Closing the stream completes the call's timing, but only for
                                // sync requests with a performance callback. The body-end and
                                // total durations are measured from the start times recorded
                                // earlier, both listeners are told, and the response listener is
                                // removed so this runs at most once.
                                if (request.isSyncRequest() && request.getPerformanceDataCallback() != null) {
                                    long callEndTime = SystemClock.elapsedRealtime();
                                    statisticsEntity.responseBodyEndTime = callEndTime;
                                    statisticsEntity.callEndTime = callEndTime;
                                    statisticsEntity.responseBodyDuration = callEndTime - statisticsEntity.responseBodyStartTime;
                                    statisticsEntity.responseBodyLength = streamLength;
                                    statisticsEntity.callDuration = callEndTime - statisticsEntity.callStartTime;
                                    request.getPerformanceListener().bizSendEnd();
                                    request.getPerformanceDataCallback().onRequestEnd(request.generatePerformanceData());
                                    inputStreamWrap.setResponseListener(null);
                                }
                            }
                        });
                        rpe.content = inputStreamWrap;
                    }
                    // recordPerformance must run before setProtocolType, because it is what fills
                    // statisticsEntity.scheme.
                    transferValues(rpe, response);
                    recordPerformance(statisticsEntity, response);
                    rpe.setProtocolType(statisticsEntity.scheme);
                    // Body timing starts here, after the headers are handled. OnClose measures
                    // responseBodyDuration from this point, replacing the value that
                    // recordPerformance set.
                    statisticsEntity.responseBodyStartTime = SystemClock.elapsedRealtime();
                } else {
                    responseEntityHolder[0] = new IOException("InternalErrorCode="
                            + internalErrorCode
                            + ",");
                }
                countDownLatch.countDown();
            }

            // Fills the holder with an IOException carrying the internal error code and releases
            // the latch.
            @Override
            public void onFinish(HttpResponse2 response, long internalErrorCode, String erroMessage) {
                responseEntityHolder[0] = new IOException("InternalErrorCode="
                        + internalErrorCode
                        + ",");
                countDownLatch.countDown();
            }
        };
        qtpRequest.setListener(listener);
        qtpRequest.enqueue();

        // The return value of await is not checked; a timeout shows up below as a holder that is
        // still empty.
        boolean interrupted = false;
        try {
            countDownLatch.await(DEFALULT_TIME_OUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interruption the request is destroyed here, and the flag stops it from being
            // destroyed a second time below.
            HttpLog.e(e, "request inputstream timeout");
            qtpRequest.destroy();
            interrupted = true;
        }
        Object result;
        // Under the listener lock an empty holder is filled with a timeout exception, so a late
        // onBodyStart finds it non-null and returns without opening a stream.
        synchronized (listener) {
            if (responseEntityHolder[0] == null) {
                responseEntityHolder[0] = new IOException("qtp request timeout");
            }
            result = responseEntityHolder[0];
        }
        // On failure the QTP request is destroyed before throwing. On success it stays alive,
        // because the returned stream still reads from it.
        if (result instanceof IOException) {
            if (!interrupted) {
                qtpRequest.destroy();
            }
            throw (IOException) result;
        }
        return (ResponseEntity) result;
    }

    // getGenericType 为 byte[] 的请求默认是请求流，无论是否调用 request.setStreamType
    private boolean isRequestStream(Request<?> request) {
        return request.isStreamType() || (request.getGenericType() == byte[].class);
    }

    /**
     * Turns the response's timing points into durations: each difference is multiplied by 1000 and
     * truncated to long, so beginDns 0.5 and endDns 0.525 give dnsDuration 25. The phases after
     * connect are written only when their end is later than their start, so missing points leave
     * those fields untouched.
     */
    private void recordPerformance(StatisticsEntity statisticsEntity,
                                   HttpResponse2 response) {
        ResponseInfo responseInfo = response.getResponseInfo();
        double end = responseInfo.getEnd();
        double beginDns = responseInfo.getBeginDns();
        double endConnect = responseInfo.getEndConnect();
        double hadConnect = responseInfo.getHadConnect();
        double hadRequest = responseInfo.getHadRequest();
        double beginRecv = responseInfo.getBeginRecv();
        double endDns = responseInfo.getEndDns();

        statisticsEntity.dnsDuration = (long) (1000 * (endDns - beginDns));
        statisticsEntity.connectDuration = (long) (1000 * (endConnect - beginDns));
        if (hadConnect > endConnect) {
            statisticsEntity.secureConnectDuration = (long) (1000 * (hadConnect - endConnect));
        }
        if (hadRequest > hadConnect) {
            statisticsEntity.requestDuration = (long) (1000 * (hadRequest - hadConnect));
        }
        if (beginRecv > hadRequest) {
            statisticsEntity.networkLatency = (long) (1000 * (beginRecv - hadRequest));
        }
        if (end > beginRecv) {
            statisticsEntity.responseBodyDuration = (long) (1000 * (end - beginRecv));
        }
        statisticsEntity.serverIP = responseInfo.getServerIp();
        statisticsEntity.respCode = (int) response.getRespCode();
        statisticsEntity.dnsType = getDnsType(responseInfo.getDnsType());
        statisticsEntity.url = response.getContentType();
        if (response.getRawHeaders() != null) {
            statisticsEntity.connAlive = (String) response.getRawHeaders().get("Connection");
            statisticsEntity.respComp = (String) response.getRawHeaders().get("content-encoding");
        }
        statisticsEntity.responseBodyLength = response.getContentLength();

        // A non-empty recorded url is parsed for host, path, scheme and query; that scheme is what
        // callers later pass to setProtocolType.
        if (!TextUtils.isEmpty(statisticsEntity.url)) {
            Uri uri = Uri.parse(statisticsEntity.url);
            statisticsEntity.host = uri.getHost();
            statisticsEntity.path = uri.getPath();
            statisticsEntity.scheme = uri.getScheme();
            statisticsEntity.queryParam = StringTool.getQueryParam(statisticsEntity.url);
        }

        statisticsEntity.protocol = getProtocol(response.getVersion());
    }

    /**
     * Sets pool sizes and request limits on the shared QtpDispatcher singleton, starts it, and
     * keeps it as mQtpClient. performRequest calls this only while mQtpClient is null.
     */
    private synchronized void startQtp() {
        QtpDispatcher dispatcher = QtpDispatcher.getInstance();
        dispatcher.setCorePoolSize(5);
        dispatcher.setKeepAliveSeconds(60);
        dispatcher.setMaxPoolSize(20);
        dispatcher.setMaxRunningRequests(100);
        dispatcher.setMaxRequestsPerHost(3);
        dispatcher.start();
        HttpLog.e(TAG, " startQtp qtp start success ,version is : ", QtpDispatcher.getVersion());
        mQtpClient = dispatcher;
    }

    /**
     * For multiHeaders each single header value is wrapped in a one-element list, while headers
     * keeps the flat map as it is.
     */
    private void transferValues(ResponseEntity rpe, HttpResponse2 response) {
        Map<String, String> siheaders = response.getHeaderMap();
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        if (siheaders != null) {
            for (String key : siheaders.keySet()) {
                List<String> values = new ArrayList<String>();
                values.add(siheaders.get(key));
                headers.put(key, values);
            }
        }
        rpe.multiHeaders = headers;
        rpe.length = response.getContentLength();
        rpe.finalUrl = response.getContentType();
        rpe.httpVersion = response.getVersion();
        rpe.headers = response.getHeaderMap();
    }

    @Override
    public ResponseEntity performRequest(Request<?> request,
                                         Map<String, String> additionalHeaders)
            throws AuthFailureException, UnsupportedOperationException, IOException {
        if (mQtpClient == null) {
            startQtp();
        }
        QtpRequest qtpRequest = null;
        // Stream requests use the constructor with both flags true and other requests use it with
        // both false; the same test later chooses handleStream.
        if (isRequestStream(request)) {
            qtpRequest = new QtpRequest(true, true);
        } else {
            qtpRequest = new QtpRequest(false, false);
        }
        int qtpEnableHCDN = enableQtpH3 ? 1 : 0;

        // These options get fixed values on every request; only option 103 depends on enableQtpH3.
        RequestOptions options = qtpRequest.getStats();
        options.setOption16(MODULE_ID);
        options.setOption18(10000L);
        options.setCachedValue(10000L);
        options.setOption19(12000L);
        options.setOption61(0L);
        options.setOption20(1L);
        options.setOption11(1L);
        options.setOption103(qtpEnableHCDN);
        options.setOption104(1L);

        qtpRequest.getRequestData().setUrl(request.getUrl());
        // Only POST sends a body; other methods send only the URL and headers.
        if (request.getMethod() == Request.Method.POST) {
            qtpRequest.getRequestData().setBody(request.getBody());
        }

        // Headers are added in this order: the request's headers, then additionalHeaders, then
        // Content-Type from the request's body content type.
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                qtpRequest.getRequestData().addHeader(key, headers.get(key));
            }
        }
        if (additionalHeaders != null) {
            for (String key : additionalHeaders.keySet()) {
                qtpRequest.getRequestData().addHeader(key, additionalHeaders.get(key));
            }
        }
        qtpRequest.getRequestData().addHeader("Content-Type", request.getBodyContentType());
        long callStartTime = SystemClock.elapsedRealtime();
        // The statistics entity is attached to the request and its performance listener before
        // sending, so both paths fill the same object the caller sees.
        StatisticsEntity statisticsEntity = new StatisticsEntity();
        request.setOkHttpStatisticsEntity(statisticsEntity);
        request.getPerformanceListener().okhttpStatisticsEntity(statisticsEntity);
        statisticsEntity.httpStack = getName();
        statisticsEntity.method = request.getMethod().name();
        statisticsEntity.callStartTime = callStartTime;
        if (isRequestStream(request)) {
            return handleStream(request, qtpRequest, statisticsEntity);
        }
        // Non-stream path: after enqueue, the response, status code and error message are read
        // from the QTP request.
        qtpRequest.enqueue();
        HttpResponse2 response = qtpRequest.getResponse();
        long internalErrorCode = qtpRequest.getStatusCode();
        String errorMessage = qtpRequest.getErrorMessage();
        statisticsEntity.traceId = getTraceId(qtpRequest);
        // A nonzero internal code releases the request and the response and becomes an
        // IOException; the error message goes only to the log.
        if (internalErrorCode != 0) {
            HttpLog.e("requset failed:%s", errorMessage);
            qtpRequest.destroy();
            response.close();
            throw new IOException("qtp request timeout");
        }
        ResponseEntity rpe = new ResponseEntity((int) response.getHttpCode());
        // The body is read as a string only for successful responses, and before destroy and close
        // below release the request.
        if (response.isSuccessful()) {
            rpe.stringContent = response.getBodyString();
        }
        transferValues(rpe, response);
        // callDuration is set here, and recordPerformance does not overwrite it. recordPerformance
        // must still come before setProtocolType so that the scheme is filled.
        statisticsEntity.callDuration = SystemClock.elapsedRealtime() - callStartTime;
        recordPerformance(statisticsEntity, response);
        rpe.setProtocolType(statisticsEntity.scheme);
        qtpRequest.destroy();
        response.close();
        return rpe;
    }

    /**
     * Maps the library's DNS type codes to the values stored in StatisticsEntity: 1 to 1, 2 to 5,
     * 4 to 6, and anything else to 0.
     */
    private int getDnsType(long dtype) {
        int dnsType = 0;
        if (dtype == 1) {
            dnsType = 1;
        } else if (dtype == 2) {
            dnsType = 5;
        } else if (dtype == 4) {
            dnsType = 6;
        }
        return dnsType;
    }

    @Override
    public String getName() {
        return "qtp";
    }
}
