package org.velreren.net.performance;

import java.util.Map;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

/**
 * The stages of one request as the engine reports them (queue, interceptors, each attempt, parse,
 * delivery), gathered into a NetworkPerformanceEntity; NetworkPerformanceListener is the recorder.
 */
public interface INetworkPerformanceRecord {
    int addRetryEntity();

    void bizSendEnd();

    void bizSendEnd(Exception exception);

    void bizSendStart();

    void deliverEnd();

    void deliverError(Exception exception);

    void deliverStart();

    void duplicated(boolean duplicate);

    void fromCached(boolean cache);

    NetworkPerformanceEntity getEntity();

    void initTime(long initStandardTime);

    void interceptorEnd();

    void interceptorStart();

    void okhttpStatisticsEntity(StatisticsEntity entity);

    void onHttpRequestEnd(int requestId, int retryTime, boolean hasCallback);

    void onHttpRequestStart(int requestId, int retryTime);

    void parseEnd();

    void parseStart();

    void queueEnd();

    void queueSize(int queueSize);

    void queueStart();

    void recordNano(long nano);

    void recordReqSn(long reqSn);

    void setActiveThread(int thread);

    void setAresPingBack(boolean pingBack);

    void setCompressGet(boolean compressGet);

    void setConnectTimeout(int retryTime, int connectTimeout);

    void setCurrentThread(int thread);

    void setEnableAresLongConnect(boolean enable);

    void setErrno(int errno);

    void setFallback(int fallback);

    void setGw(boolean gw);

    void setGwSend(boolean send);

    void setMaxThread(int thread);

    void setNetLevel(int retryIndex,int level);

    void setNetStatus(String status);

    void setOriginalNetLevel(int retryTime,int networkLevel);

    void setReadTimeout(int retryIndex,int readTimeout);

    void setReqFwdType(int retryIndex,int reqFwdType);

    void setRequestBody(int retryIndex,String reqBody);

    void setRequestHeaders(int retryIndex,Map<String, String> reqHeaders);

    void setRequestId(int requestId);

    void setResponseBody(int retryIndex,String resBody);

    void setResponseHeaders(int retryIndex, Map<String,String> resHeaders);

    void setRetryTime(int retryTime);

    void setRlmt(String rlmt);

    void setSessionId(String sessionId);

    void setSync(int sync);

    void setUrl(String url);

    void setWriteTimeout(int retryIndex,int writeTimeout);

    void updateTimeoutPolicy(int connectTimeout,int readTimeout,int writeTimeout,int retryIndex);
}
