/*
 * Collects timing and outcome data for one network request. Request-wide timestamps and flags live
 * on the object, and per-attempt details live in a list of retry entries. addRetryEntity opens a
 * new attempt and returns its index. Setters that take a retry index write into that entry, and
 * setters without one write into the latest entry, so an attempt must be added before either can
 * store anything. Readers without an index read the latest entry and its statistics entity,
 * falling back to shared empty entries when no attempt exists. Host, path and query come from the
 * attempt's statistics when present, otherwise from the Uri passed to the constructor.
 */
package org.velreren.net.performance;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.net.HttpLog;
import org.velreren.net.httpengine.eventlistener.MoreStatisticsInfoEntity;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NetworkPerformanceEntity {

    /**
     * Only read back through getUrl and used in the log line when setLastRequest is ignored for a
     * cached response.
     */
    String  url                  = null;
    /**
     * getTotalTime subtracts this from endTime, so both must be taken on the same clock.
     */
    long    sendElapsedTime      = 0;     //request逻辑块开始执行时间
    long    sendStandardTime     = 0;     //request逻辑块开始执行时间 (标准时间)
    long    endTime              = 0;     //request逻辑块结束执行时间
    /**
     * getQueueTime reports 0 unless both this and queueEndTime are greater than zero.
     */
    long    queueStartTime       = 0;     //加入排队队列时间
    long    queueEndTime         = 0;     //离开排队队列时间
    long    interceptStartTime   = 0;     //拦截器开始时间
    long    interceptEndTime     = 0;     //拦截器结束时间
    long    parseStartTime       = 0;     //原始数据解析开始时间
    long    parseEndTime         = 0;     //原始数据解析结束时间
    long    deliverStartTime     = 0;     //数据分发开始时间
    long    deliverEndTime       = 0;     //数据分发结束时间
    boolean useAresHttp;                  //是否使用Ares
    boolean enableAresLongConnect = false;       //是否使用长连接
    int     canceled             = 0;     //请求是否被取消
    /**
     * getException prefers this over the latest attempt's exception, and isSuccess() needs both to
     * be null.
     */
    Exception exception          = null;  //请求本身的异常, 为空时取当前重试的异常
    boolean duplicate            = false; // 是否重发
    /**
     * While true, setLastRequest returns early without touching any retry entry.
     */
    boolean cache                = false; // 是否走缓存
    int     queueSize            = 0;     // 当前请求入队时候的queue的大小
    long    initStandardTime     = 0;     // 标准时间
    long    reqSn                = 0;     // 请求标号
    long    nano                 = 0;     // 底层时间
    String  network              = null;  // 网络类型
    long    adjStandardTime      = 0;     // 调正后的时间
    int     sync                 = 0;
    int     requestId            = 0;
    String  sessionId            = null;
    /**
     * One entry per attempt in the order they were added. The last entry is the current attempt
     * read by every index-free getter. addRetryEntity stops adding once sixteen entries exist.
     */
    List<PerformanceRetryEntity> retryEntityList = new ArrayList<>(); //每一次请求单独记录
    int maxThread = 0; //最大线程数
    int currentThread = 0;
    int activeThread = 0;

    String netStatus = null; //发起时网络状态
    String netStatusEnd = null; //返回时网络状态

    int errno = 0; // 错误码

    /**
     * Supplies host, path and query whenever the attempt's statistics leave them empty, and backs
     * getOriginUrl, getOriginalHost and getOriginalPath.
     */
    Uri originalUri = null; //原始的Uri
    boolean aresPingBack = false;       //是否单独上报ares数据
    boolean compressGet = false;        //是否使用compress get请求数据
    String rlmt = "";                   //探测方式
    boolean gw;                         //是否走gw转发
    boolean gwSend;                     //是否走gw发送

    public boolean isEnableAresLongConnect(){
        return enableAresLongConnect;
    }

    public boolean isUseAresHttp() {
        return useAresHttp;
    }

    public int getCanceled() {
        return canceled;
    }

    public String getCallHashCode() {
        return getCurrentRetryEntity().callHashCode;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isFromCache() {
        return cache;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public long getInitStandardTime() {
        return initStandardTime;
    }

    public long getReqSn() {
        return reqSn;
    }

    public long getNano() {
        return nano;
    }

    public String getNetwork() {
        return network;
    }

    public long getAdjStandardTime() {
        return adjStandardTime;
    }

    public int getSync() {
        return sync;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Appends a fresh entry and returns its index, which callers pass to the indexed setters.
     * Example: with 15 entries the call adds a 16th and returns 15. With 16 entries it returns -1
     * and adds nothing.
     */
    public int addRetryEntity(){
        // Recreates the list if it was cleared to null, so the first attempt still gets index 0.
        if(retryEntityList == null){
            retryEntityList = new ArrayList<>();
        }
        if(retryEntityList.size() > 15){
            return -1;
        }
        PerformanceRetryEntity retryEntity = new PerformanceRetryEntity();
        retryEntityList.add(retryEntity);
        return retryEntityList.size()-1;
    }

    /**
     * Any index that is negative or not below the list size yields the shared empty retry entity,
     * so indexed getters never fail on a bad index.
     */
    public PerformanceRetryEntity getRetryEntity(int retryTime){
        if(retryEntityList != null && retryTime < retryEntityList.size() && retryTime >= 0) {
            PerformanceRetryEntity performanceRetryEntity = retryEntityList.get(retryTime);
            if(performanceRetryEntity != null){
                return performanceRetryEntity;
            }
        }
        return PerformanceRetryEntity.EMPTY_RETRY_ENTITY;
    }

    public int getRetryTime(){
        return getCurrentRetryEntity().retryTime;
    }

    /**
     * The latest entry stands for the attempt in progress, or the last one made.
     */
    public PerformanceRetryEntity getCurrentRetryEntity(){

        if(retryEntityList != null && !retryEntityList.isEmpty()){
            return retryEntityList.get(retryEntityList.size()-1);
        }
        return PerformanceRetryEntity.EMPTY_RETRY_ENTITY;
    }

    /**
     * Returns the statistics object attached to the latest entry by setOkHttpStatisticsEntity.
     * With no entries it returns the shared empty statistics entity.
     */
    public StatisticsEntity getCurrentStatisticsEntity(){
        if(retryEntityList != null && !retryEntityList.isEmpty() && retryEntityList.get(retryEntityList.size()-1) != null){
            return retryEntityList.get(retryEntityList.size()-1).okhttpEntity;
        }
        return StatisticsEntity.EMPTY_STATIC_ENTITY;
    }

    /**
     * A non-positive endTime marks the request as unfinished and gives 0. Example: sendElapsedTime
     * 1000 and endTime 1350 give 350.
     */
    public long getTotalTime() {
        if(endTime <= 0){
            return 0;
        }
        return endTime - sendElapsedTime;
    }

    /**
     * Both stamps must be set, so a request that never left the queue reports 0.
     */
    public long getQueueTime() {
        if(queueEndTime > 0 && queueStartTime > 0){
            return queueEndTime - queueStartTime;
        }
        return 0;
    }

    /**
     * Returns the raw difference with no check for unset stamps, so with both at 0 it gives 0.
     */
    public long getInterceptTime() {
        return interceptEndTime - interceptStartTime;
    }

    /**
     * Both stamps must be greater than zero, otherwise 0.
     */
    public long getParseTime() {
        if(parseEndTime > 0 && parseStartTime > 0){
            return parseEndTime - parseStartTime;
        }
        return 0;
    }

    /**
     * Same rule as getParseTime: both stamps must be positive, or the result is 0.
     */
    public long getDeliverTime() {
        if(deliverEndTime > 0 && deliverStartTime > 0){
            return deliverEndTime - deliverStartTime;
        }
        return 0;
    }

    public long getRequestHeaderTime() {
        return getCurrentStatisticsEntity().requestHeaderDuration;
    }

    public int getStreamNum() {
        return getCurrentStatisticsEntity().streamNum;
    }

    public int getDnsType() {
        return getCurrentStatisticsEntity().dnsType;
    }

    /**
     * Prefers the host recorded for the latest attempt and falls back to the original Uri when
     * that is empty.
     */
    public String getHost() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if(TextUtils.isEmpty(statisticsEntity.host)){
            return originalUri.getHost();
        }
        return statisticsEntity.host;
    }

    /**
     * Walks every attempt in order and concatenates the server IP of each one whose statistics
     * recorded a non-empty IP. Attempts without one add nothing.
     */
    public String getServerIpList() {
        if(retryEntityList == null || retryEntityList.size() == 0){
            return "";
        }
        StringBuilder ipListBuilder = new StringBuilder();
        int i = 0;
        for (PerformanceRetryEntity retryEntity : retryEntityList) {
            StatisticsEntity okhttpEntity = retryEntity.okhttpEntity;
            if(okhttpEntity != null && !TextUtils.isEmpty(okhttpEntity.serverIP)){
                // A comma goes before each IP whose attempt is not the first in the list.
                if(i != 0){
                    ipListBuilder.append(",");
                }
                ipListBuilder.append(okhttpEntity.serverIP);
            }
            // Counts every entry, including those without an IP, so the comma test depends on list
            // position.
            i++;
        }
        return ipListBuilder.toString();
    }

    /**
     * Unlike getServerIpList, this reads only the latest attempt.
     */
    public String getServerIp() {
        StatisticsEntity okhttpEntity = getCurrentStatisticsEntity();
        return okhttpEntity.serverIP;
    }

    public String getPath() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if(TextUtils.isEmpty(statisticsEntity.path)){
            return originalUri.getPath();
        }
        return statisticsEntity.path;
    }

    public String getQueryParam() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if(TextUtils.isEmpty(statisticsEntity.queryParam)){
            return originalUri.getQuery();
        }
        return statisticsEntity.queryParam;
    }

    public String getMethod() {
        return getCurrentStatisticsEntity().method;
    }

    public long getRequestBodyTime() {
        return getCurrentStatisticsEntity().requestBodyDuration;
    }

    public int getLastRequest() {
        return getCurrentRetryEntity().lastRequest;
    }

    public int getNetLevel() {
        return getCurrentRetryEntity().netLevel;
    }

    public int getOriginalNetLevel() {
        return getCurrentRetryEntity().originalNetLevel;
    }

    public int getWriteTimeout() {
        return getCurrentRetryEntity().writeTimeout;
    }

    public int getReadTimeout() {
        return getCurrentRetryEntity().readTimeout;
    }

    public int getConnectTimeout() {
        return getCurrentRetryEntity().connectTimeout;
    }

    public int getFallback() {
        return getCurrentRetryEntity().fallback;
    }

    public int getReqFwdType() {
        return getCurrentRetryEntity().reqFwdType;
    }

    /**
     * The request-level exception wins. Without it, the latest attempt's statistics decide.
     */
    public Exception getException() {
        if(exception != null){
            return exception;
        }
        return getRetryException();
    }

    public Exception getRetryException() {
        return getCurrentStatisticsEntity().exception;
    }

    public String getOriginUrl(){
        return originalUri.toString();
    }

    public String getOriginalHost(){
        return originalUri.getHost();
    }

    public String getOriginalPath(){
        return originalUri.getPath();
    }

    public NetworkPerformanceEntity(Uri uri){
        this.originalUri = uri;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public String getNetStatusEnd() {
        return netStatusEnd;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public int getCurrentThread() {
        return currentThread;
    }

    public int getActiveThread() {
        return activeThread;
    }

    /**
     * A non-negative retry reads that attempt's exception, and a negative one uses the
     * request-wide result of getException. Example: a 75-character message is cut to its first 60
     * characters.
     */
    public String getErrorMsg(int retry) {
        String errorMsg;
        if (retry >= 0) {
            errorMsg = getErrorMsg(getRetryException(retry));
        }else{
            errorMsg = getErrorMsg(getException());
        }
        //truncate to at most 60 characters
        if(!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 60){
            return errorMsg.substring(0, 60);
        }
        return errorMsg;
    }

    /**
     * An index with no entry maps to the empty statistics entity, so the result then depends on
     * that entity's exception.
     */
    public boolean isSuccess(int retry) {
        return getRetryException(retry) == null;
    }

    /**
     * Both the request-level exception and the latest attempt's exception must be absent.
     */
    public boolean isSuccess() {
        return (exception == null && getRetryException() == null);
    }

    /**
     * Out-of-range indexes resolve through getRetryEntity to the empty retry entity's statistics.
     */
    public StatisticsEntity getStatisticsEntity(int retryTime){
        PerformanceRetryEntity retryEntity = getRetryEntity(retryTime);
        if(retryEntity == null){
            return StatisticsEntity.EMPTY_STATIC_ENTITY;
        }
        return retryEntity.okhttpEntity;
    }

    /**
     * Kept as a thin delegate to getRetryHostByIndex, which has the same fallback to the original
     * host.
     */
    @Deprecated
    public String getHost(int retry) {
        return getRetryHostByIndex(retry);
    }

    public String getRetryHostByIndex(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if(TextUtils.isEmpty(statisticsEntity.host)){
            return originalUri.getHost();
        }
        return statisticsEntity.host;
    }

    /**
     * Same fallback as getPath(), applied to a chosen attempt instead of the latest.
     */
    public String getPath(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if(TextUtils.isEmpty(statisticsEntity.path)){
            return originalUri.getPath();
        }
        return statisticsEntity.path;
    }

    public String getQueryParam(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if(TextUtils.isEmpty(statisticsEntity.queryParam)){
            return originalUri.getQuery();
        }
        return statisticsEntity.queryParam;
    }

    public int getErrno() {
        return errno;
    }

    /**
     * These indexed getters read through getRetryEntity, so a bad index returns the empty entry's
     * values instead of throwing.
     */
    public int getReqFwdType(int retry) {
        return getRetryEntity(retry).reqFwdType;
    }

    public int getLastRequest(int retry) {
        return getRetryEntity(retry).lastRequest;
    }

    public int getNetLevel(int retry) {
        return getRetryEntity(retry).netLevel;
    }

    public int getFallback(int retry) {
        return getRetryEntity(retry).fallback;
    }

    /**
     * Backs both isSuccess(int) and getErrorMsg(int).
     */
    private Exception getRetryException(int retry) {
        return getStatisticsEntity(retry).exception;
    }

    /**
     * An exception with an empty message is described by its stack trace text from
     * Log.getStackTraceString. A null exception gives null.
     */
    private String getErrorMsg(Exception e) {
        String errorMsg = null;
        if (e != null) {
            errorMsg = e.getMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = Log.getStackTraceString(e);
            }
        }
        return errorMsg;
    }

    /**
     * Indexed setters write only when the index is below the list size. Otherwise they log an
     * error and leave every entry unchanged.
     */
    public void setReqFwdType(int retry, int reqFwdType) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).reqFwdType = reqFwdType;
        }else {
            HttpLog.e("error to setFallback");
        }
    }

    /**
     * Writes the given value into the entry at that same index, so the entry's retryTime equals
     * its position.
     */
    public void setRetryTime(int retryTime) {
        if(retryEntityList != null && retryEntityList.size() != 0 && retryTime >= 0){
            retryEntityList.get(retryTime).retryTime = retryTime;
        }else {
            HttpLog.e("error to setRetryTime");
        }
    }

    /**
     * Targets the latest attempt, so it must follow the addRetryEntity call for that attempt.
     */
    public void setLastRequest(int lastRequest) {
        if(cache){
            HttpLog.v("url = %s from cache, ignore lastRequest", url);
            return;
        }
        if(retryEntityList != null && retryEntityList.size() != 0){
            retryEntityList.get(retryEntityList.size()-1).lastRequest = lastRequest;
        }else {
            HttpLog.e("error to setLastRequest");
        }
    }

    public void setNetLevel(int retry, int netLevel) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).netLevel = netLevel;
        }else{
            HttpLog.e("errno to setNetLevel");
        }
    }

    public void setOriginalNetLevel(int retry, int originalNetLevel) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).originalNetLevel = originalNetLevel;
        }else{
            HttpLog.e("errno to setOriginalNetLevel");
        }
    }

    public void setWriteTimeout(int retry, int writeTimeout) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).writeTimeout = writeTimeout;
        }else {
            HttpLog.e("error to setWriteTimeout");
        }
    }

    public void setReadTimeout(int retry, int readTimeout) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).readTimeout = readTimeout;
        }else {
            HttpLog.e("error to setReadTimeout");
        }
    }

    public void setConnectTimeout(int retry, int connectTimeout) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            retryEntityList.get(retry).connectTimeout = connectTimeout;
        }else {
            HttpLog.e("error to setConnectTimeout");
        }
    }

    /**
     * Fallback is written to the latest attempt only. Use getFallback(int) to read an earlier one.
     */
    public void setFallback(int fallback) {
        if(retryEntityList != null && retryEntityList.size() != 0){
            retryEntityList.get(retryEntityList.size()-1).fallback = fallback;
        }else {
            HttpLog.e("error to setFallback");
        }
    }

    /**
     * Attaches the statistics to the newest attempt. Index-free getters such as getHost and
     * getServerIp read from it afterwards.
     */
    public void setOkHttpStatisticsEntity(StatisticsEntity okhttpEntity) {
        if(retryEntityList != null && retryEntityList.size() != 0){
            retryEntityList.get(retryEntityList.size()-1).okhttpEntity = okhttpEntity;
        }else {
            HttpLog.e("error to setOkHttpStatisticsEntity");
        }
    }

    /**
     * The header map is stored only when the attempt's statistics carry a
     * MoreStatisticsInfoEntity. Otherwise the call does nothing and logs nothing.
     */
    public void setRequestHeaders(int retry, Map<String, String> headers) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
            if(moreStatisticsInfoEntity != null){
                moreStatisticsInfoEntity.requestHeaders = headers;
            }
        }else {
            HttpLog.e("errno to setRequestHeaders");
        }
    }

    public void setResponseHeaders(int retry, Map<String, String> headers) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
            if(moreStatisticsInfoEntity != null){
                moreStatisticsInfoEntity.responseHeaders = headers;
            }
        }else {
            HttpLog.e("errno to setResponseHeaders");
        }
    }

    /**
     * Like the header setters, this stores the body only when the extra info object exists for
     * that attempt.
     */
    public void setRequestBody(int retry, String body) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
            if(moreStatisticsInfoEntity != null){
                moreStatisticsInfoEntity.requestBody = body;
            }
        }else {
            HttpLog.e("errno to setRequestBody");
        }
    }

    public void setResponseBody(int retry, String body) {
        if(retryEntityList != null && retryEntityList.size() > retry){
            MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
            if(moreStatisticsInfoEntity != null){
                moreStatisticsInfoEntity.responseBody = body;
            }
        }else {
            HttpLog.e("errno to setResponseBody");
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isAresPingBack() {
        return aresPingBack;
    }

    public long getSendElapsedTime() {
        return sendElapsedTime;
    }

    public long getSendStandardTime() {
        return sendStandardTime;
    }

    public String getRlmt() {
        return rlmt;
    }

    public boolean getGw() {
        return gw;
    }

    public boolean isCompressGet() {
        return compressGet;
    }

    /**
     * Raw stamp. getTotalTime treats any value of zero or less as an unfinished request.
     */
    public long getEndTime() {
        return endTime;
    }

    public long getQueueStartTime() {
        return queueStartTime;
    }

    public boolean getGwSend() {
        return gwSend;
    }

    /**
     * Raw stamp. getQueueTime ignores it unless queueStartTime is also positive.
     */
    public long getQueueEndTime() {
        return queueEndTime;
    }

    public long getInterceptStartTime() {
        return interceptStartTime;
    }

    public long getInterceptEndTime() {
        return interceptEndTime;
    }

    public long getParseStartTime() {
        return parseStartTime;
    }

    public long getParseEndTime() {
        return parseEndTime;
    }

    public long getDeliverStartTime() {
        return deliverStartTime;
    }

    public long getDeliverEndTime() {
        return deliverEndTime;
    }

    public void setAresPingBack(boolean aresPingBack) {
        this.aresPingBack = aresPingBack;
    }

    public void setCompressGet(boolean compressGet) {
        this.compressGet = compressGet;
    }

    /**
     * Stored as given. This class does not compare it with initStandardTime or the send times.
     */
    public void setAdjStandardTime(long adjStandardTime) {
        this.adjStandardTime = adjStandardTime;
    }

    public void setInitStandardTime(long initStandardTime) {
        this.initStandardTime = initStandardTime;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Only this setter and getRequestId touch requestId.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
