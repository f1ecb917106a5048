package com.iqiyi.basefinance.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.net.toolbox.RequestFinishedListener;
import com.iqiyi.basefinance.net.toolbox.RetryPolicy;
import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.util.HttpHeaderParser;
import com.iqiyi.basefinance.net.converter.ResponseConverter;
import com.iqiyi.basefinance.net.model.NetworkResponse;
import com.iqiyi.basefinance.net.exception.PayHttpException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PayRequest<T> implements Comparable{
    private final NetLog.MarkerLog mMarkerLog = NetLog.MarkerLog.ENABLED ? new NetLog.MarkerLog() : null;
    /** 请求地址 */
    private String mUrl;
    /** 请求方法 */
    private final Method mMethod;
    /** 重试策略 */
    private RetryPolicy mRetryPolicy;
    /** a value used for network traffic accounting. */
    private final int mDefaultTrafficStatsTag;
    /** 请求优先级 */
    private Priority mPriority;
    //sequence number of this request, used to enforce FIFO ordering.
    /** 用于同优先级先到先得的 序号*/
    private Integer mSequence;
    /** whether cancel this request. */
    private boolean mCanceled = false;
    /** whether or not a response has been delivered for this request yet. */
    /** whether the request has been responsed.*/
    private boolean mResponseDelivered = false;
    /** Tag */
    private String mTag;
    private Listener<T> mListener;
    private RequestFinishedListener mRequestFinishedListener;

    private boolean shouldRetryServerErrors;
    private int mThreadPriority;
    private String mParamsEncoding;
    private Map<String,String> headers;//请求头, 公参等
    private Class<T> genericType; //request针对的实体类型
    private Looper mLooper; //回调给谁，在哪个线程执行回调函数
    private boolean isPingBack; //是否是PingBack请求
    private boolean runOnWorkThread; //callback是否在workThread运行
    private boolean autoAddSomeParam; //是否自动加公参
    private boolean autoAddNetSecParam;//是否添加NetSecurity需要的参数
    private ResponseConverter<T> mResponseConverter; //转换类
    private Map<String,String> mParams; //post参数容器
    private String mContentType = "";
    private String mBodyType = ""; //post的body类型


    private String mModule = ""; //主机模块标记
    private REPEATTYPE mRepeatType = REPEATTYPE.DEFAULT;

    /** 默认的网络请求优先级*/
    public enum Priority {
        /** 低优先级，一般用于日志等不是特别重要的 */
        LOW,
        /** 默认普通优先级，一般网络请求使用这个即可*/
        NORMAL,
        /** 高优先级，最高是为了紧急的操作 */
        HIGH,
        /** make sure it's executed as immediately as possible. */
        IMMEDIATE
    }
    /** 请求方法 */
    public enum Method {
        /** GET 方法*/
        GET,
        /** POST 方法*/
        POST,
        /** PUT 方法*/
        PUT,
        /** DELETE 方法*/
        DELETE,
        /** HEAD 方法*/
        HEAD
    }

    public enum REPEATTYPE
    {
        /*直接丢弃新请求*/
        DEFAULT,
        /*停止掉原来的请求，再分发本次请求*/
        ABORT
    }
    public Looper getLooper(){
        return mLooper;
    }

    public boolean isDefault()
    {
        // A missing retry policy counts as the default.
        if(mRetryPolicy==null || mRetryPolicy.isDefault())
        {
            return true;
        }
        return false;
    }

    public ResponseConverter<T> getResponseConverter(){
        return mResponseConverter;
    }
    public boolean autoAddSomeParam(){
        return autoAddSomeParam;
    }
    public boolean autoAddNetSecurityParam(){return autoAddNetSecParam;}
    public boolean isCallBackOnWorkThread(){return runOnWorkThread;}
    public boolean isStreamType(){
        return genericType==InputStream.class;
    }

    /**
     * 提供给外界用的，由 request 直接触发将自己的 request 添加到 request queue 里
     * Request只做一件事，那就是持有自己的所有信息，其他行为都由外界发起
     */
    public void enqueue(Listener<T> listener){
        // With an empty URL the listener is never stored, so neither callback ever fires.
        if(TextUtils.isEmpty(mUrl)){
            NetLog.e("request url is empty, so discard this request");
            return;
        }
        this.mListener = listener;
        RequestQueue.getInstance().addRequest(this);
    }

    /**
     * Blocks the calling thread. It returns null only for an empty URL. Other failures come back
     * as an error result instead of being thrown: the HTTP status for an unsuccessful response,
     * and -1 for an exception, including a failure while parsing.
     */
    public Response2<T> executeSync(){
        if(TextUtils.isEmpty(mUrl)){
            NetLog.e("request url is empty, so discard this request");
            return null;
        }
        try{
            NetworkResponse response = RequestQueue.getInstance().performRequest(this);
            if(response.isSuccessful()){
                return parseNetworkResponse(response);
            }else{
                return Response2.error(new PayHttpException(response), response.statusCode);
            }
        }catch (PayHttpException e){
            return Response2.error(e, -1);
        }catch (Exception e){
            return Response2.error(new PayHttpException(e), -1);
        }
    }


    public Method getMethod(){
        return mMethod;
    }

    /**
     * get default traffic stats tag value.
     */
    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }
    /**
     * Adds an event to this request's event log; for debugging.
     */
    public void addMarker(String tag) {
        if (NetLog.MarkerLog.ENABLED) {
            mMarkerLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * add a head, this function will ignore illegal(null or empty) key or value, and ignore the request which is already contain a head with the same key
     * @param key head key
     * @param value head value
     */
    public void addHeaderIfNotExist(String key, String value) {
        // The first value stored for a key wins; later calls with the same key do nothing.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && headers.get(key)==null) {
            headers.put(key, value);
        }
    }

    /**
     * Returns the thread priority that this request should be executed at.
     */
    public int getThreadPriority() {
        return mThreadPriority;
    }

    /**
     * mark this Request as completed. notify all related objects of the event .
     * @param tag event label. mark this point.
     */
    public void finish(final String tag) {
        if (mRequestFinishedListener != null) {
            mRequestFinishedListener.onRequestFinished(this);
        }
        if (NetLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            // The marker log is only written on the main thread. Off it, the add and finish are
            // posted to the main looper with the thread id captured here, so the log still names
            // the finishing thread. The return keeps the tag from being added twice.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMarkerLog.add(tag, threadId);
                        mMarkerLog.finish(PayRequest.this.toString());
                    }
                });
                return;
            }

            mMarkerLog.add(tag, threadId);
            mMarkerLog.finish(this.toString());

        }

    }
    public void setRequestFinishedListener(RequestFinishedListener listener) {
        mRequestFinishedListener = listener;
    }


    /**
     * set the sequence number for this request.
     */
    public final void setSequence(int sequence) {
        mSequence = sequence;
    }
    /**
     * Returns the URL of this request.
     */
    public String getUrl() {
        return mUrl;
    }
    /**
     * rebuild a new url for the request. an empty url is ignored.
     */
    public void reBuildUrl(String url){
        // The traffic stats tag keeps the value computed from the original URL.
        if(!TextUtils.isEmpty(url))
        {
            mUrl = url;
        }
    }

    /**
     * Marks this request as canceled. No callback will be delivered.
     * will cancel the listener too.
     */
    public void cancel() {
        // Clearing the listener is what stops delivery, since both deliver methods check it for
        // null.
        mCanceled = true;
        mListener = null;
    }
    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
    public Map<String, String> getParams(){
        return mParams;
    }

    public Priority getPriority() {
        return mPriority;
    }
    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentConnectTimeout();
    }
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }
    /**
     * Mark this request as having a response delivered on it.  This can be used later to take actions that should only occur on requests which successfully completed,
     * but should not occur when requests fail or when requests are simply canceled before completion,
     * because requests may be synthetically canceled in order to cancel followup requests.
     */
    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * Returns true if the server returned a response for this request.
     */
    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /**
     *  将网络返回的原始数据转换成需要的类型；流类型直接透传。
     *  @param response Response from the network
     *  @return The parsed response.
     */
    public Response2<T> parseNetworkResponse(NetworkResponse response) throws Exception{
        // Stream results skip conversion and pass the raw content through. Otherwise the request's
        // own converter is used, falling back to the queue's converter for genericType. The
        // charset comes from the response headers.
        if(isStreamType()){
            return Response2.fromStream(response.content,response.statusCode,response.contentLength,response.networkTimeMs,response.protocolType,response.httpVersion);
        }
        return Response2.success(mResponseConverter==null ? RequestQueue.getInstance().findConverter(null, genericType).convert(response.data, HttpHeaderParser.parseCharset(response.headers)) : mResponseConverter.convert(response.data, HttpHeaderParser.parseCharset(response.headers)),
                response.statusCode,response.contentLength,response.networkTimeMs,response.protocolType,response.httpVersion);
    }
    /**
     * 将错误 export 给整个框架 ，让外部能够及时感受到
     * **/
    public PayHttpException reportError(PayHttpException exception){
        // Returns the same exception, so a caller can write throw reportError(e).
        RequestQueue.getInstance().dispatchError(this,exception);
        return exception;
    }
    /**
     * Returns true if the request should retry on server errors,  or false if it should fall through and deliver the response / error to the listener, which
     * is the default case unless the caller has done something special.
     */
    public boolean shouldRetryServerErrors() {
        return shouldRetryServerErrors;
    }


    /**
     * Delivers the parsed result to the listener, if there is one.
     * @param response The parsed response returned by parseNetworkResponse
     */

    public void deliverResponse(Response2<T> response) {
        // Nothing is delivered once the request is cancelled or if the response is null.
        // Exceptions from onResponse are logged, not passed back to the caller.
        if(mListener!=null && response!=null)
        {
            try
            {
                mListener.onResponse(response.result);
            }catch (Exception e)
            {
                DbLog.e(e);
            }
        }
    }
    public void deliverError(PayHttpException error) {
        // Unlike deliverResponse, exceptions thrown by onErrorResponse reach the caller.
        if (mListener != null) {
            mListener.onErrorResponse(error);
        }
    }
    /**
     * 内部排序方式，按优先级或加入队列的顺序
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // The argument must be a PayRequest; any other type throws ClassCastException.
        return compareByPriority((PayRequest<T>) o);
    }

    public int compareByPriority(@NonNull PayRequest<T> compared){
        Priority left = this.getPriority();
        Priority right = compared.getPriority();
        // Higher priority sorts first: right.ordinal() - left.ordinal() is -2 when this is
        // IMMEDIATE (3) and the other is NORMAL (1), so this one comes ahead. Equal priorities
        // fall back to the sequence, where a lower number comes first, giving FIFO order. Both
        // requests need setSequence called before they are compared.
        return left == right ?  this.mSequence - compared.mSequence : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mCanceled:")
                .append(mCanceled ? "[YES] " : "[NO] ")
                .append(" url:").append(getUrl())
                .append(" priority:").append(getPriority())
                .append(" seqence:").append(mSequence)
                .append(" module:").append(mModule)
                .append(" method:").append(mMethod.name())
                .append(" isDefault:").append(isDefault());

        return builder.toString();
    }

    public static class Builder<T>{
        private Method mMethod;
        private String mUrl;
        private RetryPolicy mRetryPolicy;
        private String mTag;
        private Priority mPriority;
        private Map<String,String> headers;
        private String mParamsEncoding;
        private boolean mShouldRetryServerErrors;
        private ResponseConverter<T> mResponseConverter;
        private Map<String,String> params;
        private boolean runOnWorkThread = false;
        private boolean autoAddSomeParam = true;
        private boolean autoAddNetSecParam = false;
        private REPEATTYPE mRepeatType=REPEATTYPE.DEFAULT;
        private boolean shouldKeepAlive=true;

        public Builder(){
            mMethod = Method.GET;//默认为get请求
            mShouldRetryServerErrors = false;
            mRetryPolicy =new RetryPolicy();
            mPriority = Priority.NORMAL;//默认为当前状态为正常状态
            mParamsEncoding = "UTF-8";//默认的编码格式
            headers = new HashMap<String,String>(3);
            runOnWorkThread = false;//默认在主线程
            autoAddSomeParam = true;
            mTag = "";
        }

        public Builder<T> setUrl(String url){
            // Debug builds throw on a null or empty URL. Otherwise the URL is logged and stored as
            // is, and enqueue or executeSync later drops the request.
            if (url == null) {
                if (NetLog.DEBUG){
                    throw new NullPointerException("url==null");
                }
                NetLog.e("url==null");
            } else if (url.length() == 0) {
                if (NetLog.DEBUG) {
                    throw new IllegalArgumentException("url length==0");
                }
                NetLog.e("url length==0");
            } else {
                if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                    url = "http:" + url.substring(3);
                } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                    url = "https:" + url.substring(4);
                }
                //补全URL
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }

                this.mUrl = url;
                //标记为空时取Url
                if (TextUtils.isEmpty(mTag)) {
                    this.mTag = url;
                }
                return this;
            }
            // Reached only for a null or empty URL, which is stored without normalising.
            this.mUrl = url;
            return this;
        }
        public Builder<T> setMethod(Method method){
            this.mMethod = method;
            return this;
        }
        public Builder<T> setMaxRetryTimes(int times){
            if(mRetryPolicy!=null){
                mRetryPolicy.setMaxRetryTimes(times);
            }
            return this;
        }

        public Builder<T> addParam(String key,String value){
            // An empty key is dropped, and a null value is stored as "". The map is created on the
            // first add, so getParams returns null when no param was added.
            if(!TextUtils.isEmpty(key)){
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                if(this.params==null){
                    this.params = new HashMap<String,String>();
                }
                this.params.put(key,value);
            }
            return this;
        }

        public Builder<T> setTimeouts(int connectTimeout,int readTimeout,int writeTimeout){
            // Non-positive values leave the current timeout unchanged.
            if(connectTimeout>0){
                mRetryPolicy.setCurrentConnectTimeout(connectTimeout);
            }
            if(readTimeout>0){
                mRetryPolicy.setCurrentReadTimeout(readTimeout);
            }
            if(writeTimeout>0){
                mRetryPolicy.setCurrentWriteTimeout(writeTimeout);
            }
            return this;
        }
        public Builder<T> setResponseConverter(ResponseConverter<T> converter){
            mResponseConverter = converter;
            return this;
        }
        public Builder<T> disableAutoAddSomeParam(){
            autoAddSomeParam = false;
            return this;
        }
        public PayRequest<T> build(@NonNull Class<T> genericType){
            return new PayRequest(this,genericType);
        }
    }

    /**
     *>>>根据 Builder 新建一个 request
     */
    PayRequest(Builder<T> builder, Class<T> genericType) {
        mMethod = builder.mMethod;
        mUrl = builder.mUrl;
        mRetryPolicy = builder.mRetryPolicy;
        mTag = builder.mTag;
        // Computed once from the URL given at build time; reBuildUrl does not change it. It is the
        // host's hashCode, or 0 when the URL is empty or has no host.
        mDefaultTrafficStatsTag = findDefaultTrafficStatsTag(mUrl);
        mPriority = builder.mPriority;
        // The header map, params map and RetryPolicy are the builder's own instances, so requests
        // built from one builder share them.
        headers = builder.headers;
        mParamsEncoding = builder.mParamsEncoding;
        this.genericType = genericType;
        this.shouldRetryServerErrors = builder.mShouldRetryServerErrors;
        // Callbacks go back to the looper of the thread that builds the request. A thread with no
        // looper falls back to the main looper.
        this.mLooper = (Looper.myLooper() != null? Looper.myLooper() : Looper.getMainLooper());
        this.isPingBack = false;
        this.runOnWorkThread = builder.runOnWorkThread;
        this.autoAddSomeParam = builder.autoAddSomeParam;
        this.autoAddNetSecParam = builder.autoAddNetSecParam;
        this.mResponseConverter = builder.mResponseConverter;
        this.mParams = builder.params;
        mRepeatType = builder.mRepeatType;
        this.mThreadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        // Runs after the builder's headers are taken over, so a Connection header already in that
        // map keeps its value.
        this.addHeaderIfNotExist("Connection", builder.shouldKeepAlive? "Keep-Alive":"close");
    }
}
