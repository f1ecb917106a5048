/*
 * Collects timing and metadata for one request into a single NetworkPerformanceEntity as it passes
 * through queueing, interception, sending, parsing and delivery. Most methods either stamp
 * SystemClock.elapsedRealtime() into a phase field or copy a value into the entity, and
 * per-attempt values carry a retry index that the entity stores per attempt. onHttpRequestStart
 * and onHttpRequestEnd bracket each attempt and notify the callback only through the interfaces it
 * implements. Either bizSendEnd closes the whole request by recording URL, end time, cancel flag
 * and network, then reporting the entity and possibly marking a failed host IP for scheduling.
 */
package org.velreren.net.performance;

import android.os.SystemClock;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.ScheduleSystemHelper;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.StringTool;

public class NetworkPerformanceListener implements INetworkPerformanceRecord {
    private Request request;
    /**
     * May be null: the instanceof checks are false for null and onRequestFinished tests it
     * explicitly, so a listener without a callback still records but reports nothing.
     */
    private INetworkPerformanceCallback callback;
    /**
     * One record for the whole request, built from the request URI and shared by every method
     * here; getEntity returns this same object.
     */
    private NetworkPerformanceEntity entity;

    public NetworkPerformanceListener(Request request, INetworkPerformanceCallback callback) {
        this.request = request;
        this.callback = callback;
        entity = new NetworkPerformanceEntity(request.getRequestUri());
    }

    @Override
    public int addRetryEntity() {
        int j;
        j = entity.addRetryEntity();
        return j;
    }

    @Override
    public void bizSendEnd() {
        // The end time uses the same elapsedRealtime clock as every phase stamp, so phase
        // durations can be found by subtracting, for example queueEndTime minus queueStartTime.
        this.entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        this.entity.endTime = SystemClock.elapsedRealtime();
        // The cancel state is stored as an int flag, 1 or 0, rather than a boolean.
        this.entity.canceled = request.isCanceled() ? 1 : 0;
        this.entity.network = HttpManager.getInstance().getNetworkMonitor().getNetwork();
        onRequestFinished();
    }

    @Override
    public void bizSendEnd(Exception exception) {
        this.entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        this.entity.endTime = SystemClock.elapsedRealtime();
        this.entity.canceled = request.isCanceled() ? 1 : 0;
        // This overwrites any exception already stored by deliverError, so the exception passed
        // here is the one reported.
        this.entity.exception = exception;
        this.entity.network = HttpManager.getInstance().getNetworkMonitor().getNetwork();
        onRequestFinished();
    }

    @Override
    public void bizSendStart() {
        // Two clocks are kept: wall-clock millis give the absolute start for reporting, while
        // elapsedRealtime is monotonic and lines up with the other phase stamps.
        entity.sendStandardTime = System.currentTimeMillis();
        entity.sendElapsedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverEnd() {
        entity.deliverEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverError(Exception exception) {
        // Ends delivery like deliverEnd does, but also stores the error.
        entity.deliverEndTime = SystemClock.elapsedRealtime();
        entity.exception = exception;
    }

    @Override
    public void deliverStart() {
        entity.deliverStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void duplicated(boolean duplicate) {
        entity.duplicate = duplicate;
    }

    @Override
    public void fromCached(boolean cache) {
        entity.cache = cache;
    }

    @Override
    public NetworkPerformanceEntity getEntity() {
        return entity;
    }

    @Override
    public void initTime(long initStandardTime) {
        entity.initStandardTime = initStandardTime;
    }

    @Override
    public void interceptorEnd() {
        entity.interceptEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void interceptorStart() {
        entity.interceptStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void okhttpStatisticsEntity(StatisticsEntity entity) {
        // The parameter shadows the field, so this.entity is needed to reach the record.
        this.entity.useAresHttp = request.isUseAresHttpStack();
        this.entity.setOkHttpStatisticsEntity(entity);
    }

    @Override
    public void onHttpRequestEnd(int requestId, int retryTime, boolean hasCallback) {
        entity.requestId = requestId;
        // netStatusEnd is captured at attempt end, while onHttpRequestStart stores netStatus at
        // attempt start, so a network change during an attempt shows as two different values.
        entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCacheV2(HttpManager.getInstance().getContext());
        // The two interface checks are independent, so a callback that implements both gets the
        // APM notification first and then the request-handler hook.
        if (callback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback)callback).onHttpRequestEnd(entity, retryTime, hasCallback);
        }
        if (callback instanceof IRequestHandler) {
            ((IRequestHandler)callback).httpRequestPostHandle(request, retryTime);
        }
        // Runs after the callbacks for every attempt end, using that attempt's own retry index.
        updateScheduleSystemData(entity, retryTime);
    }

    @Override
    public void onHttpRequestStart(int requestId, int retryTime) {
        entity.requestId = requestId;
        // netStatus can also be written by setNetStatus; whichever call runs last wins.
        entity.netStatus = NetworkUtils.getNetWorkTypeWithCacheV2(HttpManager.getInstance().getContext());
        if (callback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback)callback).onHttpRequestStart(entity, retryTime);
        }
        if (callback instanceof IRequestHandler) {
            ((IRequestHandler)callback).httpRequestPreHandle(request, retryTime);
        }
    }

    @Override
    public void parseEnd() {
        entity.parseEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void parseStart() {
        entity.parseStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void queueEnd() {
        entity.queueEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void queueSize(int queueSize) {
        entity.queueSize = queueSize;
    }

    @Override
    public void queueStart() {
        entity.queueStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void recordNano(long nano) {
        entity.nano = nano;
    }

    @Override
    public void recordReqSn(long reqSn) {
        entity.reqSn = reqSn;
    }

    @Override
    public void setActiveThread(int thread) {
        entity.activeThread = thread;
    }

    @Override
    public void setAresPingBack(boolean pingBack) {
        entity.setAresPingBack(pingBack);
    }

    @Override
    public void setCompressGet(boolean compressGet) {
        entity.setCompressGet(compressGet);
    }

    @Override
    public void setConnectTimeout(int retryTime, int connectTimeout) {
        entity.setConnectTimeout(retryTime, connectTimeout);
    }

    @Override
    public void setCurrentThread(int thread) {
        entity.currentThread = thread;
    }

    @Override
    public void setEnableAresLongConnect(boolean enable) {
        entity.enableAresLongConnect = enable;
    }

    @Override
    public void setErrno(int errno) {
        entity.errno = errno;
    }

    @Override
    public void setFallback(int fallback) {
        entity.setFallback(fallback);
    }

    @Override
    public void setGw(boolean gw) {
        entity.gw = gw;
    }

    @Override
    public void setGwSend(boolean send) {
        entity.gwSend = send;
    }

    @Override
    public void setMaxThread(int thread) {
        entity.maxThread = thread;
    }

    @Deprecated
    @Override
    public void setNetLevel(int retryIndex,int level) {
        entity.setNetLevel(retryIndex, level);;
    }

    @Override
    public void setNetStatus(String status) {
        entity.netStatus = status;
    }

    @Override
    public void setOriginalNetLevel(int retryTime,int networkLevel) {
        entity.setOriginalNetLevel(retryTime, networkLevel);
    }

    @Override
    public void setReadTimeout(int retryIndex,int readTimeout) {
        entity.setReadTimeout(retryIndex, readTimeout);
    }

    @Override
    public void setReqFwdType(int retryIndex,int reqFwdType) {
        entity.setReqFwdType(retryIndex, reqFwdType);
    }

    @Override
    public void setRequestBody(int retryIndex,String reqBody) {
        entity.setRequestBody(retryIndex, reqBody);
    }

    @Override
    public void setRequestHeaders(int retryIndex,Map<String, String> reqHeaders) {
        entity.setRequestHeaders(retryIndex, reqHeaders);
    }

    @Override
    public void setRequestId(int requestId) {
        entity.requestId = requestId;
    }

    @Override
    public void setResponseBody(int retryIndex,String resBody) {
        entity.setResponseBody(retryIndex, resBody);
    }

    @Override
    public void setResponseHeaders(int retryIndex, Map<String,String> resHeaders) {
        entity.setResponseHeaders(retryIndex, resHeaders);
    }

    @Override
    public void setRetryTime(int retryTime) {
        entity.setRetryTime(retryTime);
    }

    @Override
    public void setRlmt(String rlmt) {
        entity.rlmt = rlmt;
    }

    @Override
    public void setSessionId(String sessionId) {
        entity.sessionId = sessionId;
    }

    @Override
    public void setSync(int sync) {
        entity.sync = sync;
    }

    @Override
    public void setUrl(String url) {
        entity.url = url;
    }

    @Override
    public void setWriteTimeout(int retryIndex,int writeTimeout) {
        entity.setWriteTimeout(retryIndex, writeTimeout);
    }

    /**
     * Unlike the single setters, which take the retry index first, this method takes it last.
     */
    @Override
    public void updateTimeoutPolicy(int connectTimeout,int readTimeout,int writeTimeout,int retryIndex) {
        entity.setConnectTimeout(retryIndex, connectTimeout);
        entity.setReadTimeout(retryIndex, readTimeout);
        entity.setWriteTimeout(retryIndex, writeTimeout);
    }

    /**
     * When the callback is null, nothing here runs, including the schedule update. onRequestEnd
     * receives the entity before netStatusEnd is refreshed, so it sees the value from the last
     * onHttpRequestEnd, if there was one. The APM callback is then told hasCallback is true.
     */
    private void onRequestFinished() {
        if (callback != null) {
            entity.setLastRequest(1);
            callback.onRequestEnd(entity);
            entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCacheV2(HttpManager.getInstance().getContext());
            if (callback instanceof IAPMNetworkMonitorCallback) {
                ((IAPMNetworkMonitorCallback)callback).onHttpRequestEnd(entity, entity.getRetryTime(), true);
            }
            // No attempt index is passed in here, so the entity's own current retry time chooses
            // the attempt to check.
            updateScheduleSystemData(entity, entity.getRetryTime());
        }
    }

    /**
     * Reports a failed IP only when the attempt's fallback is in 9 to 12, its okhttp errno is
     * nonzero and an original host is known. For example, fallback 10 with a nonzero errno and a
     * host set calls updateFailIpIndex(host, 10), while fallback 2 or errno 0 does nothing.
     */
    private void updateScheduleSystemData(NetworkPerformanceEntity entity, int retryTime) {
        int fallback = entity.getFallback(retryTime);
        if (fallback >= 9 && fallback <= 12 && entity.getRetryEntity(retryTime).okhttpEntity.errno != 0 &&
                (entity.getOriginalHost() != null)) {
            ScheduleSystemHelper.updateFailIpIndex(entity.getOriginalHost(), entity.getFallback(retryTime));
        }
    }
}
