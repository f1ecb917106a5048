package org.velreren.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import org.velreren.net.cache.ExpiredTimeCache;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.convert.BaseOptimizeResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.IBody;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.toolbox.ConvertTool;



import java.io.File;


import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * One HTTP request of the app, made with {@link Builder}: sent in the background with
 * {@link #sendRequest(IHttpCallback)} (the answer comes on the main thread unless asked on the
 * worker), or at once with {@link #execute()}. Its answer is converted by the parser; GET requests
 * may be answered from the disk cache.
 */
public class Request<T> {
    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum CACHE_MODE {
        /** Always from the network. */
        ONLY_NET,
        /** Only from the cache; an error when the cache has none. */
        ONLY_CACHE,
        /** From the cache while it is fresh, else from the network, and then kept. */
        CACHE_AND_NET
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static volatile OkHttpClient sClient = new OkHttpClient();
    private static volatile ExecutorService sExecutor = Executors.newFixedThreadPool(4);
    private static final List<IHttpInterceptor> sInterceptors = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.Set<Request<?>> sRunning =
            Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Request<?>, Boolean>());
    private static volatile IStatisticsCallback sStatisticsCallback;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private String mUrl;
    private final Method mMethod;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final IResponseConvert<T> mParser;
    private final Class<T> mGenericType;
    private final CACHE_MODE mCacheMode;
    private final String mCacheKey;
    private final long mCacheExpiredTime;
    private final int mMaxRetry;
    private final boolean mRetryServerErrors;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final int mWriteTimeout;
    private final Object mTag;
    private final Priority mPriority;
    private final boolean mCallbackOnWorkThread;
    private final boolean mAutoAddParams;
    private final IBody mBody;
    private final IDnsPolicy mDnsPolicy;
    private final IRequestPerformanceDataCallback mPerformanceCallback;
    private final List<HashMap<String, Object>> mPerformanceData = new ArrayList<>();
    private static final AtomicLong sReqSn = new AtomicLong();
    private final RetryPolicy mRetryPolicy;
    private final boolean mAddTraceId;
    private final boolean mAddReqSn;
    private final boolean mAddNetSecIpPort;
    private final boolean mRemoteControl;
    private final boolean mSendByGateway;
    private final boolean mAutoAddNetSecurityParams;
    private final INetworkPerformanceRecord mPerformanceListener = null;
    private volatile String mServerAddress;
    private String mJsonBody;
    private String mBodyContentType;
    private String mModule;
    private int mErrno;
    private volatile boolean mCanceled;
    private volatile boolean mFinished;
    private volatile Call mCall;
    private final List<String> mMarkers = new ArrayList<>();

    private Request(Builder<T> builder, Class<T> genericType) {
        mUrl = builder.url;
        mMethod = builder.method;
        mParams = builder.params;
        mHeaders = builder.headers;
        mParser = builder.parser;
        mGenericType = genericType;
        mCacheMode = builder.cacheMode;
        mCacheKey = builder.cacheKey;
        mCacheExpiredTime = builder.cacheExpiredTime;
        mMaxRetry = builder.maxRetry;
        mRetryServerErrors = builder.retryServerErrors;
        mConnectTimeout = builder.connectTimeout;
        mReadTimeout = builder.readTimeout;
        mWriteTimeout = builder.writeTimeout;
        mTag = builder.tag;
        mPriority = builder.priority;
        mCallbackOnWorkThread = builder.callbackOnWorkThread;
        mAutoAddParams = builder.autoAddParams;
        mBody = builder.body;
        mDnsPolicy = builder.dnsPolicy;
        mPerformanceCallback = builder.performanceCallback;
        mRetryPolicy = new RetryPolicy(builder.retryOnSslError, builder.retryWithHttp);
        mAddTraceId = builder.addTraceId;
        mAddReqSn = builder.addReqSn;
        mAddNetSecIpPort = builder.addNetSecIpPort;
        mRemoteControl = builder.remoteControl;
        mSendByGateway = builder.sendByGateway;
        mAutoAddNetSecurityParams = builder.autoAddNetSecurityParams;
    }

    /**
     * The engine's settings for every request made afterwards (the network initiator's init): the
     * client the requests are sent with (its DNS, timeouts, connection listener), the executor of
     * sendRequest, the folder of cached answers (null: the app's cache folder) and the
     * interceptors each request passes before it is sent.
     */
    public static void initEngine(OkHttpClient client, ExecutorService executor, File cacheDir,
            List<IHttpInterceptor> interceptors) {
        if (client != null) {
            sClient = client;
        }
        if (executor != null) {
            sExecutor = executor;
        }
        ExpiredTimeCache.setCacheDir(cacheDir);
        sInterceptors.clear();
        if (interceptors != null) {
            sInterceptors.addAll(interceptors);
        }
    }

    /** One more interceptor every request passes from now on (HttpManager.addInterceptor). */
    static void addEngineInterceptor(IHttpInterceptor interceptor) {
        if (interceptor != null) {
            sInterceptors.add(interceptor);
        }
    }

    /** Told of every request that ends in an error. */
    static void setStatisticsCallback(IStatisticsCallback callback) {
        sStatisticsCallback = callback;
    }

    /** Cancels every request being sent whose tag equals tag. */
    static void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Request<?> request : sRunning) {
            if (tag.equals(request.mTag)) {
                request.cancel();
            }
        }
    }

    /**
     * The attempts made so far, one object each: url, retry, startTime, totalTime, statusCode,
     * error when it failed, server (ip:port) when the request asked for it, gateway when it was
     * to go by the gateway.
     */
    /**
     * What happened to the request, for error logs: the request, its stages (markers) and its
     * attempts (getFollowUpInfo).
     */
    public String getDetailMessage() {
        StringBuilder sb = new StringBuilder(toString());
        synchronized (mMarkers) {
            sb.append(" markers=").append(mMarkers);
        }
        sb.append(" attempts=").append(getFollowUpInfo());
        return sb.toString();
    }

    public JSONArray getFollowUpInfo() {
        JSONArray array = new JSONArray();
        synchronized (mPerformanceData) {
            for (HashMap<String, Object> attempt : mPerformanceData) {
                array.put(new JSONObject(attempt));
            }
        }
        return array;
    }

    /**
     * The recorder of the request's stages; none is attached until the engine's recorder
     * (NetworkPerformanceListener, which waits for HttpManager) is in the build.
     */
    public INetworkPerformanceRecord getPerformanceListener() {
        return mPerformanceListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public void reBuildUrl(String url) {
        mUrl = url;
    }

    public Uri getUri() {
        return Uri.parse(mUrl);
    }

    public Method getMethod() {
        return mMethod;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getPostParams() {
        return mMethod == Method.GET ? null : mParams;
    }

    public Map<String, String> getRequestHeader() {
        return mHeaders;
    }

    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mHeaders.put(key, value);
        }
    }

    public void addHeaderIfNotExist(String key, String value) {
        if (!mHeaders.containsKey(key)) {
            addHeader(key, value);
        }
    }

    public Class<T> getGenericType() {
        return mGenericType;
    }

    public Object getTag() {
        return mTag;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public int getMaxRetries() {
        return mMaxRetry;
    }

    public int getConnectionTimeout() {
        return mConnectTimeout;
    }

    public int getConnectionReadTimeout() {
        return mReadTimeout;
    }

    public int getConnectionWriteTimeout() {
        return mWriteTimeout;
    }

    public CACHE_MODE getCacheMode() {
        return mCacheMode;
    }

    public boolean getAutoAddParams() {
        return mAutoAddParams;
    }

    /** Whether the interceptors are to add the common parameters (getAutoAddParams). */
    public boolean autoAddSomeParam() {
        return mAutoAddParams;
    }

    /** Whether the interceptors are to add the network security parameters. */
    public boolean autoAddNetSecurityParam() {
        return mAutoAddNetSecurityParams;
    }

    /** The request's retry rules; interceptors may change them before it is sent. */
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public boolean isCallbackOnWorkThread() {
        return mCallbackOnWorkThread;
    }

    public void setJsonBody(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    /**
     * A text body sent as is: the content type names the charset last ("...; charset="), the
     * charset completes it and the text is encoded in it.
     */
    public void setBody(String contentType, String body, String charset) {
        mJsonBody = body;
        mBodyContentType = TextUtils.isEmpty(charset) ? contentType : contentType + charset;
    }

    public void setBodyContentType(String contentType) {
        mBodyContentType = contentType;
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }

    public int getErrno() {
        return mErrno;
    }

    public void addMarker(String marker) {
        synchronized (mMarkers) {
            mMarkers.add(marker);
        }
        HttpLog.v("%s %s", marker, mUrl);
    }

    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Sends the request in the background; the callback gets the result or the error, unless the
     * request is cancelled first.
     */
    public void sendRequest(final IHttpCallback<T> callback) {
        addMarker("add-to-queue");
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute();
                if (callback == null || mCanceled) {
                    return;
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        if (mCanceled) {
                            return;
                        }
                        if (response.isSuccess()) {
                            if (callback instanceof MultiHeadersHttpCallback) {
                                ((MultiHeadersHttpCallback<T>) callback).onResponse(response.result,
                                        response.cacheEntry != null ? response.cacheEntry.multiHeaders : null);
                            } else if (callback instanceof BaseHttpCallBack) {
                                ((BaseHttpCallBack<T>) callback).onResponse(response.result,
                                        response.cacheEntry != null ? response.cacheEntry.headers : null);
                            } else {
                                callback.onResponse(response.result);
                            }
                        } else {
                            callback.onErrorResponse(response.error);
                        }
                    }
                };
                if (mCallbackOnWorkThread) {
                    deliver.run();
                } else {
                    sMainHandler.post(deliver);
                }
            }
        });
    }

    /**
     * Sends the request on this thread and returns its result or its error.
     */
    public Response<T> execute() {
        sRunning.add(this);
        try {
            if (TextUtils.isEmpty(mUrl)) {
                throw new HttpException("url is empty");
            }
            if (mCacheMode != CACHE_MODE.ONLY_NET) {
                byte[] cached = readCache(mCacheMode == CACHE_MODE.CACHE_AND_NET);
                if (cached != null) {
                    T result = convert(cached);
                    if (result != null) {
                        return finish(result, null, 200, cached.length);
                    }
                }
                if (mCacheMode == CACHE_MODE.ONLY_CACHE) {
                    throw new HttpException("no cache for " + mCacheKey);
                }
            }
            NetworkResponse network = performWithRetry();
            if (network.statusCode < 200 || network.statusCode >= 300) {
                throw new HttpException(network);
            }
            T result = convert(network.data);
            if (result == null) {
                throw new HttpException(network, "response convert failed");
            }
            if (mCacheMode == CACHE_MODE.CACHE_AND_NET) {
                writeCache(network.data);
            }
            return finish(result, null, network.statusCode, network.contentLength, network);
        } catch (HttpException e) {
            int code = e.getNetworkResponse() != null ? e.getNetworkResponse().statusCode : 0;
            return finish(null, e, code, 0, e.getNetworkResponse());
        }
    }

    private Response<T> finish(T result, HttpException error, int code, long length) {
        return finish(result, error, code, length, null);
    }

    private Response<T> finish(T result, HttpException error, int code, long length, NetworkResponse network) {
        mFinished = true;
        sRunning.remove(this);
        IStatisticsCallback statistics = sStatisticsCallback;
        if (error != null && statistics != null) {
            statistics.onHttpRequestError(this, error);
        }
        addMarker(error == null ? "done" : "error");
        if (mPerformanceCallback != null) {
            mPerformanceCallback.onRequestEnd(new ArrayList<>(mPerformanceData));
        }
        return new Response<>(result, error, code, length, mUrl, network);
    }

    @SuppressWarnings("unchecked")
    private T convert(byte[] data) throws HttpException {
        try {
            T result;
            if (mParser instanceof BaseOptimizeResponseConvert) {
                result = ((BaseOptimizeResponseConvert<T>) mParser).convert(
                        ConvertTool.convertToString(data, DEFAULT_CHARSET), DEFAULT_CHARSET);
                return mParser.isSuccessData(result) ? result : null;
            }
            if (mParser != null) {
                result = mParser.convert(data, DEFAULT_CHARSET);
                return mParser.isSuccessData(result) ? result : null;
            }
            if (mGenericType == null || mGenericType == String.class || mGenericType == Object.class) {
                return (T) ConvertTool.convertToString(data, DEFAULT_CHARSET);
            }
            if (mGenericType == org.json.JSONObject.class) {
                return (T) ConvertTool.convertToJSONObject(data, DEFAULT_CHARSET);
            }
            if (mGenericType == byte[].class) {
                return (T) data;
            }
            return new com.google.gson.Gson().fromJson(ConvertTool.convertToString(data, DEFAULT_CHARSET), mGenericType);
        } catch (Exception e) {
            throw new HttpException("convert failed", e);
        }
    }

    private NetworkResponse performWithRetry() throws HttpException {
        for (IHttpInterceptor interceptor : sInterceptors) {
            interceptor.intercept(this);
        }
        IOException last = null;
        for (int i = 0; i <= Math.max(0, mMaxRetry); i++) {
            if (mCanceled) {
                throw new HttpException("request canceled");
            }
            long start = System.currentTimeMillis();
            try {
                NetworkResponse response = perform();
                recordAttempt(i, start, response.statusCode, null);
                if (mRetryServerErrors && response.statusCode >= 500 && i < mMaxRetry) {
                    addMarker("retry-" + (i + 1));
                    continue;
                }
                return response;
            } catch (IOException e) {
                recordAttempt(i, start, 0, e);
                last = e;
                if (e instanceof SSLException && !mRetryPolicy.isRetryOnSslError()) {
                    break;
                }
                addMarker("retry-" + (i + 1));
            }
        }
        if (mRetryPolicy.isFallbackToHttp() && !mCanceled && mUrl.startsWith("https://")) {
            mUrl = "http://" + mUrl.substring("https://".length());
            addMarker("retry-http");
            long start = System.currentTimeMillis();
            try {
                NetworkResponse response = perform();
                recordAttempt(mMaxRetry + 1, start, response.statusCode, null);
                return response;
            } catch (IOException e) {
                recordAttempt(mMaxRetry + 1, start, 0, e);
                last = e;
            }
        }
        throw new HttpException(last);
    }

    private void recordAttempt(int retry, long start, int statusCode, IOException error) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", mUrl);
        data.put("retry", retry);
        data.put("startTime", start);
        data.put("totalTime", System.currentTimeMillis() - start);
        data.put("statusCode", statusCode);
        if (error != null) {
            data.put("error", error.toString());
        }
        if (mAddNetSecIpPort && mServerAddress != null) {
            data.put("server", mServerAddress);
        }
        if (mSendByGateway) {
            data.put("gateway", mRemoteControl ? "remote" : "direct");
        }
        synchronized (mPerformanceData) {
            mPerformanceData.add(data);
        }
    }

    /** Resolves through the request's DNS policy first; a host it does not know goes to the system. */
    private Dns policyDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (mDnsPolicy instanceof AbsDnsAddressListPolicy) {
                    List<InetAddress> list = ((AbsDnsAddressListPolicy) mDnsPolicy).getIpAddressListByHostName(hostname);
                    if (list != null && !list.isEmpty()) {
                        return list;
                    }
                } else {
                    String ip = mDnsPolicy.getIpAddressByHostName(hostname);
                    if (!TextUtils.isEmpty(ip)) {
                        return Collections.singletonList(InetAddress.getByName(ip));
                    }
                }
                return Dns.SYSTEM.lookup(hostname);
            }
        };
    }

    private NetworkResponse perform() throws IOException {
        OkHttpClient.Builder clientBuilder = sClient.newBuilder()
                .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
        if (mDnsPolicy != null) {
            clientBuilder.dns(policyDns());
        }
        if (mAddNetSecIpPort) {
            clientBuilder.eventListener(new EventListener() {
                @Override
                public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                    mServerAddress = address.getAddress() != null
                            ? address.getAddress().getHostAddress() + ":" + address.getPort() : address.toString();
                }
            });
        }
        OkHttpClient client = clientBuilder.build();
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder();
        String url = mUrl;
        RequestBody body = null;
        if (mMethod == Method.GET || mMethod == Method.HEAD || mMethod == Method.DELETE) {
            url = appendParams(url, mParams);
        } else if (mBody != null) {
            // The body carries the content; the parameters go into the query.
            url = appendParams(url, mParams);
            body = mBody.create();
        } else if (mJsonBody != null) {
            String type = TextUtils.isEmpty(mBodyContentType) ? "application/json; charset=UTF-8" : mBodyContentType;
            body = RequestBody.create(MediaType.parse(type), mJsonBody);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                form.add(e.getKey(), e.getValue() != null ? e.getValue() : "");
            }
            body = form.build();
        }
        rb.url(url).method(mMethod.name(), body);
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            rb.header(e.getKey(), e.getValue());
        }
        if (mAddTraceId) {
            rb.header("X-Trace-Id", java.util.UUID.randomUUID().toString().replace("-", ""));
        }
        if (mAddReqSn) {
            rb.header("X-Req-Sn", String.valueOf(sReqSn.incrementAndGet()));
        }
        long start = System.currentTimeMillis();
        mCall = client.newCall(rb.build());
        try (okhttp3.Response response = mCall.execute()) {
            byte[] data = response.body() != null ? response.body().bytes() : new byte[0];
            Headers h = response.headers();
            Map<String, String> headers = new LinkedHashMap<>();
            for (String name : h.names()) {
                headers.put(name, h.get(name));
            }
            return new NetworkResponse(response.code(), data, headers, h.toMultimap(),
                    response.code() == 304, System.currentTimeMillis() - start,
                    response.request().url().toString(), response.protocol().toString());
        }
    }

    static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue() != null ? e.getValue() : "");
        }
        return builder.build().toString();
    }

    private String cacheKey() {
        return TextUtils.isEmpty(mCacheKey) ? mUrl : mCacheKey;
    }

    /**
     * The cached answer; when fresh is asked, only one younger than the expiry time.
     */
    private byte[] readCache(boolean fresh) {
        return ExpiredTimeCache.get(cacheKey(), fresh);
    }

    private void writeCache(byte[] data) {
        ExpiredTimeCache.put(cacheKey(), data, mCacheExpiredTime);
    }

    @Override
    public String toString() {
        return "Request{" + mMethod + " " + mUrl + (mModule != null ? " module=" + mModule : "") + "}";
    }

    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private IResponseConvert<T> parser;
        private CACHE_MODE cacheMode = CACHE_MODE.ONLY_NET;
        private String cacheKey = "";
        private long cacheExpiredTime;
        private int maxRetry = 1;
        private int connectTimeout = 10_000;
        private int readTimeout = 10_000;
        private int writeTimeout = 10_000;
        private Object tag;
        private Priority priority = Priority.NORMAL;
        private boolean callbackOnWorkThread;
        private boolean autoAddParams = true;
        private IBody body;
        private IDnsPolicy dnsPolicy;
        private IRequestPerformanceDataCallback performanceCallback;
        private boolean retryOnSslError = true;
        private boolean addTraceId;
        private boolean addReqSn;
        private boolean addNetSecIpPort;
        private boolean remoteControl = true;
        private boolean sendByGateway;
        private boolean autoAddNetSecurityParams;
        private boolean retryWithHttp;
        private boolean retryServerErrors;

        public Builder() {
        }

        /** true: a 5xx answer counts as a failed attempt and is retried up to maxRetry. */
        public Builder<T> shouldRetryServerErrors(boolean retry) {
            this.retryServerErrors = retry;
            return this;
        }

        /** false: an SSL failure ends the request at once instead of being retried. */
        public Builder<T> retryOnSslError(boolean retry) {
            this.retryOnSslError = retry;
            return this;
        }

        /** Sends a fresh trace id (header X-Trace-Id) with each attempt. */
        public Builder<T> addTraceId(boolean add) {
            this.addTraceId = add;
            return this;
        }

        /** Sends the process-wide request serial number (header X-Req-Sn). */
        public Builder<T> reqSn(boolean add) {
            this.addReqSn = add;
            return this;
        }

        /** Notes the server address each attempt connected to in the follow-up info. */
        public Builder<T> addNetSecIpPort(boolean add) {
            this.addNetSecIpPort = add;
            return this;
        }

        public Builder<T> remoteControl(boolean remote) {
            this.remoteControl = remote;
            return this;
        }

        /** The request is marked to go by the gateway (noted in the follow-up info). */
        public Builder<T> sendByGateway(boolean gateway) {
            this.sendByGateway = gateway;
            return this;
        }

        /**
         * Asks for the network security parameters (the interceptors add them: see
         * autoAddNetSecurityParam()).
         */
        public Builder<T> autoAddNetSecurityParams() {
            this.autoAddNetSecurityParams = true;
            return this;
        }

        /** An https request whose attempts all fail is tried once more over http. */
        public Builder<T> retryWithHttp(boolean retry) {
            this.retryWithHttp = retry;
            return this;
        }

        /** The body of a POST or PUT request; the parameters then go into the url. */
        public Builder<T> setBody(IBody body) {
            this.body = body;
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Builder<T> setHeaders(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    addHeader(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Builder<T> setDnsPolicy(IDnsPolicy dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        /** Told when the request ends, with the timing of each attempt. */
        public Builder<T> setRequestPerformanceDataCallback(IRequestPerformanceDataCallback callback) {
            this.performanceCallback = callback;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder<T> parser(IResponseConvert<T> parser) {
            this.parser = parser;
            return this;
        }

        /**
         * Where the answer may come from; key names the cached answer, expiredTime (ms) is how long
         * it stays fresh.
         */
        public Builder<T> cacheMode(CACHE_MODE mode, String key, long expiredTime) {
            if (mode != null) {
                this.cacheMode = mode;
            }
            this.cacheKey = key;
            this.cacheExpiredTime = expiredTime;
            return this;
        }

        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder<T> timeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder<T> connectTimeOut(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder<T> readTimeOut(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder<T> writeTimeOut(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Builder<T> callBackOnWorkThread() {
            this.callbackOnWorkThread = true;
            return this;
        }

        public Builder<T> disableAutoAddParams() {
            this.autoAddParams = false;
            return this;
        }

        public Request<T> build(Class<T> genericType) {
            return new Request<>(this, genericType);
        }

        public Request<T> build() {
            return new Request<>(this, null);
        }
    }
}
