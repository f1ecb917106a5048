package com.iqiyi.passportsdk.external.http;

import java.util.Map;

/**
 * Describes one passport request: url, method (0 GET, 1 POST), params, headers, body, parser and
 * callback. An HttpExecutor sends it.
 */
public class HttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final Class<T> type;
    private String url;
    private int method = POST;
    private Map<String, String> params;
    private Map<String, Object> fileParams;
    private Map<String, String> headers;
    private String bodyMsg;
    private String bodyType;
    private IParser<T> parser;
    private ICallback<T> callback;
    private int maxRetry;
    private int timeout;
    private boolean disableAddOtherParams;
    private boolean callBackOnWorkThread;

    private HttpRequest(Class<T> type) {
        this.type = type;
    }

    public static <T> HttpRequest<T> create(Class<T> type) {
        return new HttpRequest<>(type);
    }

    /** The request's url; a passport host (".example") is pointed at the server the setting names. */
    public HttpRequest<T> url(String url) {
        this.url = com.iqiyi.passportsdk.http.ServerHost.resolve(url);
        return this;
    }

    public HttpRequest<T> method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequest<T> get() {
        return method(GET);
    }

    public HttpRequest<T> post() {
        return method(POST);
    }

    public HttpRequest<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest<T> fileParams(Map<String, Object> fileParams) {
        this.fileParams = fileParams;
        return this;
    }

    public HttpRequest<T> headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest<T> bodyMsg(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        return this;
    }

    public HttpRequest<T> bodyType(String bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public HttpRequest<T> parser(IParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest<T> callback(ICallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest<T> maxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public HttpRequest<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest<T> disableAddOtherParams() {
        this.disableAddOtherParams = true;
        return this;
    }

    public HttpRequest<T> callBackOnWorkThread() {
        this.callBackOnWorkThread = true;
        return this;
    }

    public Class<T> getType() {
        return type;
    }

    /** The reply's type, as the host's network proxy builds its request with it. */
    public Class<T> getGenericType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getFileParams() {
        return fileParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBodyMsg() {
        return bodyMsg;
    }

    public String getBodyType() {
        return bodyType;
    }

    /** The request's parser; a JSONObject request made without one gets the answer as it is. */
    @SuppressWarnings("unchecked")
    public IParser<T> getParser() {
        if (parser == null && type == org.json.JSONObject.class) {
            return result -> (T) result;
        }
        return parser;
    }

    public ICallback<T> getCallback() {
        return callback;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDisableAddOtherParams() {
        return disableAddOtherParams;
    }

    public boolean isCallBackOnWorkThread() {
        return callBackOnWorkThread;
    }

    @Override
    public String toString() {
        return "url=" + url + "\nparams=" + params;
    }
}
