/*
 * Holds the settings for one HTTP request. DefaultRequestAdapter reads them when building the
 * library request and sets the finished flag on completion. The defaults are a GET with no
 * retries, a 10 second connect timeout, common parameters added automatically, no read or write
 * timeout and String as the response type. Subclasses override buildRequestUrl, getMethod or
 * autoAddNetSecurityParams to change the URL, the method or the security parameters.
 */
package com.iqiyi.danmaku.contract.network;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

public class HttpRequestWrapper<T> {
    public static final int MAX_READBODY_TIMEOUT = 30*1000;
    public static final int GET = 1;
    public static final int POST = 2;

    private Class<?> genericType;
    private String url;
    //post params
    private List<? extends NameValuePair> mPostParams;
    //json 表单
    private String mJsonBody;
    private String mBodyContentType;

    /**
     * Hashtable rejects null keys and values, so adding a header with either one null throws
     * NullPointerException. Callers add headers straight into this map through getRequestHeader.
     */
    private Map<String, String> mHeaders = new Hashtable<>();

    /**
     * Passed to the library as its maximum retry count.
     */
    private int maxRetries = 0;
    private int mConnectionTimeout = 10*1000;
    private boolean autoAddParams = true;

    /**
     * Zero means not set, because buildRequest applies the read and write timeouts only when they
     * are positive.
     */
    private int mConnectionReadTimeout = 0;
    private int mConnectionWriteTimeout = 0;

    private boolean isFinished;
    private boolean isCancelled;

    private boolean mIsInWorkThread = false;
    private boolean mRetryWithHttp = false;
    private boolean mPostAtFrontOfQueue = false;

    private IRequestPerformanceDataCallback mPerformanceCallback;


    /**
     * params: object参数,用于前端处理扩展
     */
    public String buildRequestUrl(Context context, Object... params) {
        // The params are ignored here and the stored url is returned unchanged, which is null if
        // setRequestUrl was never called.
        return url;
    }

    public boolean autoAddNetSecurityParams() {
        return false;
    }

    /**
     * 是否使用公共参数
     */
    public void disableAutoAddParams() {
        autoAddParams = false;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }

    public String getRequestUrl() {
        return url;
    }

    /**
     * Always GET here. A subclass returns POST to make buildRequest choose the POST method.
     */
    public int getMethod() {
        return GET;
    }

    public void setGenericType(Class<?> genericType) {
        this.genericType = genericType;
    }

    /**
     * Falls back to String.class when no type was set. This class is what the library's build call
     * receives.
     */
    public Class<?> getGenericType() {
        if(genericType == null) {
            return String.class;
        }
        return genericType;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    ///////     request headers

    public Map<String, String> getRequestHeader() {return mHeaders;}


    /// post param
    public List<? extends NameValuePair> getPostParams() {
        return mPostParams;
    }
    public void setPostParams(List<? extends NameValuePair> params) {
        mPostParams = params;
    }

    ///ConnectionTimeout
    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }

    public void setConnectionReadTimeout(int timeout) {
        mConnectionReadTimeout = timeout;
    }

    public int getConnectionReadTimeout() {
        return mConnectionReadTimeout;
    }

    public void setConnectionWriteTimeout(int timeout) {
        mConnectionWriteTimeout = timeout;
    }

    public int getConnectionWriteTimeout() {
        return mConnectionWriteTimeout;
    }

    /**
     * Marks the request as cancelled.
     */
    public void setIsCancelled() {
        isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * On finish will be called, set true.
     */
    public void setIsFinished() {
        // The adapter sets this on both the error path and the success path, before dispatching
        // the result.
        isFinished = true;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setPerformanceCallback(IRequestPerformanceDataCallback callback) {
        mPerformanceCallback = callback;
    }

    public IRequestPerformanceDataCallback getPerformanceCallback() {
        return mPerformanceCallback;
    }

    /**
     * Despite its name, this only reads the flag. When it is true, buildRequest asks the library
     * to call back on a work thread.
     */
    public boolean setIsInWorkThread() {
        return mIsInWorkThread;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public void setRetryWithHttp(boolean retryWithHttp) {
        mRetryWithHttp = retryWithHttp;
    }

    public boolean isRetryWithHttp() {
        return mRetryWithHttp;
    }

    public void setPostAtFrontOfQueue(boolean postAtFrontOfQueue) {
        mPostAtFrontOfQueue = postAtFrontOfQueue;
    }

    /**
     * Read when a success is dispatched and passed to the response job as its front-of-queue flag.
     */
    public boolean isPostAtFrontOfQueue() {
        return mPostAtFrontOfQueue;
    }

}
