/*
 * Carries the settings of one HTTP call from the fluent Builder to the RequestExecutor held by
 * NetManager. The Builder gathers URL, method, headers, query params, body, timeouts and flags.
 * build() refuses to continue unless a response class is known, or a generic template type
 * together with a parser. The constructor takes over the builder's values and captures a looper
 * for callback delivery. execute(), sendRequest() and cancel() reach the executor only after
 * NetManager.init has run; before that, execute returns null and sendRequest reports the failure
 * straight to the given callback.
 */
package com.velreren.net.adapter;

import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class HttpRequest<T> {

    public static enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /**
     * 构造函数，统一使用HttpRequest.Builder来创建
     */
    public HttpRequest(Builder<T> builder) {
        // Builder maps are handed over by reference, not copied, so headers, params and
        // extraParams stay shared with the builder. Calling addHeader or addParam after build()
        // therefore also changes this request, and requests built from one builder share these
        // maps.
        this.url = builder.url;
        this.headers = builder.headers;
        this.method = builder.method;
        this.params = builder.params;
        this.body = builder.body;

        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.retryTime = builder.retryTime;

        this.autoAddCommonParams = builder.autoAddCommonParams;
        this.autoAddNetSecParams = builder.autoAddNetSecParams;
        this.addNetSecIpPort = builder.addNetSecIpPort;

        this.genericType = builder.genericType;
        this.networkCallback = builder.networkCallback;

        this.extraParams = builder.extraParams;
        this.responseParser = builder.responseParser;

        // Deliver call back in work thread if runOnWorkThread is true,otherwise current thread looper or main looper
        this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.runOnWorkThread = builder.runOnWorkThread;

        this.retryOnSslError = builder.retryOnSslError;

        this.dnsPolicy = builder.dnsPolicy;

        this.performaceDataCallback = builder.performaceDataCallback;

        this.requestPriority = builder.requestPriority;

        this.addTraceId = builder.addTraceId;
        this.addReqSn = builder.addReqSn;
        this.sendByGateway = builder.sendByGateway;
    }

    String url;

    Map<String, String> headers;

    Method method;

    Map<String, String> params;

    PostBody body;

    int connectTimeout, readTimeout, writeTimeout;

    int retryTime;

    boolean autoAddCommonParams, autoAddNetSecParams, addNetSecIpPort;

    Class<T> genericType;

    INetworkCallback<T> networkCallback;

    /**
     * Only cancel() sets this, and nothing here clears it, so a cancelled request keeps reporting
     * isCancel() true even if it is sent again.
     */
    boolean isCancel;

    boolean runOnWorkThread;

    Map<String, Object> extraParams;

    IResponseParser responseParser;

    /**
     * Not taken from the Builder; it starts null and changes only through setFollowUpInfo.
     */
    JSONArray followUpInfo;

    Looper looper;

    boolean retryOnSslError;

    DnsPolicy dnsPolicy;

    PerformanceCallback performaceDataCallback;

    RequestPriority requestPriority;

    boolean addTraceId;

    boolean addReqSn;

    /**
     * Holds 1, 0 or -1 as isSendByGateway documents. It stays 0 only when Builder.sendByGateway
     * was never called, because that method maps true to 1 and false to -1.
     */
    int sendByGateway;

    /**
     * 原始的请求对象，用于集成第三方库或者自定义请求
     */
    Object convertRequest;

    /************************ Public and Please Do Not Override ***************************************/
    public void setConvertRequest(Object convertRequest) {
        this.convertRequest = convertRequest;
    }

    public Object getConvertRequest() {
        return convertRequest;
    }

    public void setFollowUpInfo(JSONArray followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    public JSONArray getFollowUpInfo() {
        return followUpInfo;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isCallBackOnWorkThread() {
        return runOnWorkThread;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public PostBody getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public boolean isAutoAddCommonParams() {
        return autoAddCommonParams;
    }

    @Deprecated
    /**
     * @deprecated Use {@link Builder#addNetSecIpPort(boolean)} instead.
     */
    public boolean isAutoAddNetSecParams() {
        return autoAddNetSecParams;
    }

    public boolean isAddNetSecIpPort() {
        return addNetSecIpPort;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public INetworkCallback<T> getNetworkCallback() {
        return networkCallback;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /**
     * responseParser is stored raw, so this return is an unchecked conversion and nothing checks
     * that the parser really yields T.
     */
    public IResponseParser<T> getResponseParser() {
        return responseParser;
    }

    public Looper getLooper() {
        return looper;
    }

    public DnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    public PerformanceCallback getPerformaceDataCallback() {
        return performaceDataCallback;
    }

    public RequestPriority getRequestPriority() {
        return requestPriority;
    }

    public boolean isAddTraceId() {
        return addTraceId;
    }

    public boolean isAddReqSn() {
        return addReqSn;
    }

    /**
     * 1:force send (only send by gateway)
     * 0: normal send
     * -1: forbidden send on gateway
     */
    public int isSendByGateway() {
        return sendByGateway;
    }

    /**
     * Attached after construction through setStaticPerformanceEntity; getServerIp is its only
     * reader here.
     */
    PerformanceEntity entity;

    /**
     * STATIC PERFORMANCE STATICS
     **/
    public void setStaticPerformanceEntity(PerformanceEntity entity) {
        this.entity = entity;
    }

    private PerformanceEntity getStaticPerformanceEntity() {
        return entity;
    }

    /**
     * Unlike most settings, the trace id and request serial flags can still be changed after
     * build().
     */
    public void setAddTraceId(boolean addTraceId) {
        this.addTraceId = addTraceId;
    }

    public void setAddReqSn(boolean addReqSn) {
        this.addReqSn = addReqSn;
    }

    /**
     * METHODS PROVIDE TO USER
     **/

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    /**
     * Returns null until a PerformanceEntity is attached, and also while that entity's serverIp is
     * unset.
     */
    public String getServerIp() {
        PerformanceEntity entity = getStaticPerformanceEntity();
        return null != entity ? entity.serverIp : null;
    }

    /**
     * Returns null with no error when NetManager is not initialized, so callers must check the
     * result.
     */
    public HttpResponse<T> execute() {
        if (NetManager.getInstance().isInitialized()) {
            RequestExecutor requestExecutor = NetManager.getInstance().requestExecutor;
            return requestExecutor.execute(this);
        }
        return null;
    }

    public void cancel() {
        // The flag is set before the initialization check, so a request cancelled before
        // NetManager.init is still marked cancelled even though no executor hears of it.
        isCancel = true;
        if (NetManager.getInstance().isInitialized()) {
            RequestExecutor requestExecutor = NetManager.getInstance().requestExecutor;
            requestExecutor.cancel(this);
        }
    }

    public void sendRequest(INetworkCallback<T> callback) {
        if (NetManager.getInstance().isInitialized()) {
            // The callback passed here replaces the Builder's callback, but only on the
            // initialized path; otherwise the stored one is left unchanged.
            this.networkCallback = callback;
            RequestExecutor requestExecutor = NetManager.getInstance().requestExecutor;
            requestExecutor.sendRequest(this);
        } else if (callback != null) {
            // On this path the error goes to the callback directly on the calling thread, not
            // through the looper; with a null callback the whole call does nothing.
            callback.onErrorResponse(new Exception("Not Initialized."));
        }
    }

    /**
     * Defaults differ from plain zero values: method GET, an empty header map, priority NORMAL,
     * retryOnSslError and addTraceId true, and sendByGateway 0.
     */
    public static class Builder<T> {
        String url = null;

        Map<String, String> headers = null;

        Method method = null;

        Map<String, String> params = null;

        PostBody body = null;

        int connectTimeout = 0;

        int readTimeout = 0;

        int writeTimeout = 0;

        int retryTime = 0;

        boolean autoAddCommonParams = false;

        boolean autoAddNetSecParams = false;

        boolean addNetSecIpPort = false;

        Class<T> genericType = null;

        INetworkCallback<T> networkCallback = null;

        Map<String, Object> extraParams = null;

        IResponseParser responseParser = null;

        boolean autoCheckGenericType = false;

        Type genericTemplateType = null;

        boolean runOnWorkThread = false;

        boolean retryOnSslError = true;

        DnsPolicy dnsPolicy = null;

        PerformanceCallback performaceDataCallback;

        RequestPriority requestPriority = RequestPriority.NORMAL;

        boolean addTraceId = true;

        boolean addReqSn = false;

        int sendByGateway = 0;

        public Builder() {
            this.method = Method.GET;
            // The header map exists from the start, so addHeader needs no null check. params and
            // extraParams, by contrast, stay null until their first entry.
            this.headers = new HashMap<String, String>(3);
        }

        public Builder<T> priority(RequestPriority priority) {
            this.requestPriority = priority;
            return this;
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        public Method getMethod() {
            return method;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Builder<T> setBody(PostBody body) {
            this.body = body;
            return this;
        }

        public PostBody getBody() {
            return body;
        }

        public Builder<T> addHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Pairs with a null or empty key or value are dropped silently; a repeated key
                // overwrites the earlier value.
                headers.put(key, value);
            }
            return this;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Builder<T> connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder<T> readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder<T> writeTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder<T> retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                // Unlike addHeader, a null or empty value is kept as an empty string rather than
                // dropped; only a null or empty key discards the pair.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // params stays null until the first accepted pair, so getParams() on either the
                // builder or the request can return null.
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                params.put(key, value);
            }
            return this;
        }

        public Builder<T> autoAddCommonParams(boolean autoAddCommonParams) {
            this.autoAddCommonParams = autoAddCommonParams;
            return this;
        }

        /**
         * @deprecated
         * Use {@link Builder#addNetSecIpPort(boolean)} instead.
         */
        @Deprecated
        public Builder<T> autoAddSecNetParams(boolean autoAddNetSecParams) {
            this.autoAddNetSecParams = autoAddNetSecParams;
            return this;
        }

        public Builder<T> addNetSecIpPort(boolean addNetSecIpPort) {
            this.addNetSecIpPort = addNetSecIpPort;
            return this;
        }

        public Builder<T> addTraceId(boolean addTraceId) {
            this.addTraceId = addTraceId;
            return this;
        }

        public Builder<T> addReqSn(boolean addReqSn) {
            this.addReqSn = addReqSn;
            return this;
        }

        /**
         * Once this has been called, no builder method brings the value back to 0.
         */
        public Builder<T> sendByGateway(boolean sendByGateway) {
            // 1: only send by gateway, -1: forbidden on gateway
            this.sendByGateway = sendByGateway ? 1 : -1;
            return this;
        }

        public Builder<T> genericType(Class<T> genericType) {
            this.genericType = genericType;
            return this;
        }

        /**
         * The lookup runs whatever check is, and the flag itself is only stored. It finds a type
         * only when this builder is a subclass, such as new Builder<User>() {}.
         */
        public Builder<T> autoCheckGenericType(boolean check) {
            this.autoCheckGenericType = check;
            readGenericType();
            return this;
        }

        private Type readGenericType() {
            // getClass() returns the runtime class. For a plain new Builder<User>() the superclass
            // is Object, not a ParameterizedType, so erasure leaves nothing to record.
            Type superTye = getClass().getGenericSuperclass();
            if (superTye instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) superTye;
                Type[] types = parameterizedType.getActualTypeArguments();
                if (types != null && types.length > 0) {
                    // For new Builder<User>() {} the first argument is User.class, which also
                    // becomes genericType. For new Builder<List<User>>() {} it is a
                    // ParameterizedType, so only genericTemplateType is set and build() will then
                    // demand a parser.
                    genericTemplateType = types[0];
                    if (types[0] instanceof Class) {
                        try {
                            genericType = (Class<T>) types[0];
                        } catch (Exception e) {
                            genericType = null;
                        }
                    }
                }
            }

            return genericTemplateType;
        }

        public Type getGenericTemplateType() {
            return genericTemplateType;
        }

        public Builder<T> parser(IResponseParser<T> parser) {
            this.responseParser = parser;
            return this;
        }

        /**
         * If call in main thread, call back will excute in a work thread
         */
        public Builder<T> callBackOnWorkThread() {
            this.runOnWorkThread = true;
            return this;
        }

        /**
         * The map is created on first use; a repeated key overwrites, and null keys or values are
         * stored as HashMap allows.
         */
        public Builder<T> addExtraParams(String key, Object value) {
            if (extraParams == null) {
                extraParams = new HashMap<String, Object>();
            }
            extraParams.put(key, value);
            return this;
        }

        public Builder<T> retryOnSslError(boolean retryOnSslError) {
            this.retryOnSslError = retryOnSslError;
            return this;
        }

        public Builder<T> dnsPolicy(DnsPolicy policy) {
            this.dnsPolicy = policy;
            return this;
        }

        public Builder<T> performanceDataCallback(PerformanceCallback callback) {
            this.performaceDataCallback = callback;
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public HttpRequest<T> build() {
            // genericType can come from genericType() or autoCheckGenericType(). With nothing set,
            // this check throws. With only a template type such as List<User>, this check passes
            // but the next one throws unless parser() was called.
            if (genericType == null && genericTemplateType == null) {
                throw new IllegalArgumentException("genericType can't be null");
            }
            if (genericType == null && responseParser == null) {
                throw new IllegalArgumentException("Response parser can't be null when genericType is null.");
            }
            return new HttpRequest<T>(this);
        }
    }

}
