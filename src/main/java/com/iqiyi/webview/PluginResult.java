package com.iqiyi.webview;

/**
 * Payload sent back to the page. Every put returns this and never throws, so calls chain.
 */
public class PluginResult {
    private final JSObject jsObject;

    public PluginResult() {
        this(new JSObject());
    }

    public PluginResult(JSObject jsObject) {
        this.jsObject = jsObject;
    }

    /**
     * Put the specified value into the result object
     *
     * @param key
     * @param value
     * @return PluginResult
     */
    public PluginResult put(String key, Object value) {
        return putObject(key, value);
    }

    /**
     * Put a PluginResult into this PluginResult. The key is the key in the result passed to Javascript
     *
     * @param key
     * @param value
     * @return PluginResult
     */
    public PluginResult putResult(String key, PluginResult value) {
        // value must not be null; its JSObject is nested under key.
        putObject(key, value.getJSObject());
        return this;
    }

    /**
     * Put the specified value into the result object
     *
     * @param key
     * @param value
     * @return PluginResult
     */
    public PluginResult putBoolean(String key, boolean value) {
        return putObject(key, value);
    }

    PluginResult putObject(String key, Object value) {
        try {
            // A null value removes key instead of storing JSON null.
            jsObject.put(key, value);
        } catch (Exception ignore) {
        }

        return this;
    }

    public JSObject getJSObject() {
        return jsObject;
    }

    @Override
    public String toString() {
        return jsObject.toString();
    }
}
