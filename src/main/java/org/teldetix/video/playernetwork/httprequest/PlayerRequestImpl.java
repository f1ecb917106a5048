package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * A request of the player: its url (built from the caller's arguments), method, timeouts,
 * retries, post parameters or JSON body, headers and the type its answer is parsed to. The
 * request adapter sends it; it can be cancelled and knows when it finished.
 */
public abstract class PlayerRequestImpl<T> implements IPlayerRequest {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private String requestUrl;
    private int method = METHOD_GET;
    private int connectionTimeout = 10000;
    private int connectionReadTimeout;
    private int connectionWriteTimeout;
    private int maxRetries = 1;
    private Object tag;
    private Object priority;
    private boolean autoAddParams = true;
    private boolean callbackOnWorkThread;
    private List<Pair<String, String>> postParams;
    private Class<?> genericType = String.class;
    private String bodyContentType;
    private String jsonBody;
    private volatile boolean cancel;
    private volatile boolean finish;

    /** The url of the request for these arguments. */
    public abstract String buildRequestUrl(Context context, Object... args);

    /** 1 GET, 2 POST. */
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionReadTimeout() {
        return connectionReadTimeout;
    }

    public void setConnectionReadTimeout(int connectionReadTimeout) {
        this.connectionReadTimeout = connectionReadTimeout;
    }

    public int getConnectionWriteTimeout() {
        return connectionWriteTimeout;
    }

    public void setConnectionWriteTimeout(int connectionWriteTimeout) {
        this.connectionWriteTimeout = connectionWriteTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /** The retries after a failed attempt and each attempt's connection timeout (ms). */
    public void setMaxRetriesAndTimeout(int maxRetries, int timeout) {
        this.maxRetries = maxRetries;
        this.connectionTimeout = timeout;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** A Request.Priority of the network layer, or null. */
    public Object getPriority() {
        return priority;
    }

    public void setPriority(Object priority) {
        this.priority = priority;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    /** The common parameters are not added to the url. */
    public void disableAutoAddParams() {
        this.autoAddParams = false;
    }

    /** Whether the network layer adds its security parameters. */
    public boolean autoAddNetSecurityParams() {
        return false;
    }

    public boolean isCallbackOnWorkThread() {
        return callbackOnWorkThread;
    }

    public void setCallbackOnWorkThread(boolean callbackOnWorkThread) {
        this.callbackOnWorkThread = callbackOnWorkThread;
    }

    public List<Pair<String, String>> getPostParams() {
        return postParams;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setPostParams(List postParams) {
        this.postParams = postParams;
    }

    public Class<?> getGenericType() {
        return genericType;
    }

    @SuppressWarnings("rawtypes")
    public void setGenericType(Class genericType) {
        this.genericType = genericType;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /** Headers to add to the request; none by default. */
    public Map<String, String> getRequestHeader() {
        return null;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel() {
        this.cancel = true;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setIsFinish() {
        this.finish = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + requestUrl + ", method=" + method + ", cancel=" + cancel
                + ", finish=" + finish + "}";
    }
}
