package com.iqiyi.webview;

import com.iqiyi.webview.log.Logger;

/**
 * One call from the page to a plugin. Subclasses deliver the answer in sendResponseMessage;
 * resolve passes only data, while errorCallback and the reject forms pass only error.
 */
public abstract class PluginCall {
    // 当前是哪个插件
    private final String pluginId;

    private final String callbackId;
    private final String methodName;
    private final JSObject data;

    public PluginCall(String pluginId, String callbackId, String methodName, JSObject data) {
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    /**
     * 构建返回消息
     *
     * @param o 要返回给H5的内容
     */
    private PluginResult toResult(JSObject o) {
        return new PluginResult(o);
    }

    /**
     * call失败
     *
     * @param message 错误信息
     */
    public void errorCallback(String message) {
        PluginResult data = newResult();
        try {
            data.put("message", message);
        } catch (Exception ex) {
            Logger.error("PluginCall", ex.toString(), null);
        }

        sendResponseMessage(this, null, data);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSObject getData() {
        return data;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getPluginId() {
        return pluginId;
    }

    /**
     * Resolves the plugin call with a JSObject
     *
     * @param data the content returned to the page
     */
    public void resolve(JSObject data) {
        sendResponseMessage(this, toResult(data), null);
    }

    /**
     * Rejects the plugin call with a JSObject
     *
     * @param data the error content returned to the page
     */
    public void reject(JSObject data) {
        sendResponseMessage(this, null, toResult(data));
    }

    /**
     * Sends both a success and a failure PluginResult
     *
     * @param success
     * @param failure
     */
    public void send(PluginResult success, PluginResult failure) {
        // Both results go through unchanged, and either may be null.
        sendResponseMessage(this, success, failure);
    }

    protected abstract void sendResponseMessage(
            final PluginCall call, final PluginResult data, final PluginResult error);

    /** @return new PluginResult instance. */
    private PluginResult newResult() {
        return new PluginResult();
    }

    /** Rejects the plugin call with an error. */
    public void reject(String message, String code, Exception ex) {
        PluginResult data = newResult();
        try {
            data.put("message", message);
            data.put("code", code);
        } catch (Exception ignore) {
        }

        sendResponseMessage(this, null, data);
    }

    /** Resolves the callback. */
    public void resolve() {
        // Resolves with an empty object rather than a null payload.
        resolve(new JSObject());
    }

    /** rejects the plugin call with an error message */
    public void reject(String message, Exception ex) {
        reject(message, null, ex);
    }

    /** rejects the plugin call with an error message */
    public void reject(String message, String code) {
        reject(message, code, null);
    }

    /** rejects the plugin call with an error message */
    public void reject(String message) {
        reject(message, null, null);
    }
}
