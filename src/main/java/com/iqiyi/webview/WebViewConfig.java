/*
 * Holds settings shared by a web view and its plugins, built once through Builder: app name,
 * device id, token, channel, a debug flag and PluginConfig objects keyed by plugin id. Builder has
 * no setters, so create(context) gives appName "unknown", null device id, token and channel,
 * debugEnabled true and an empty plugin map.
 */
package com.iqiyi.webview;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewConfig {
    private final String appName;
    private Map<String, PluginConfig> pluginConfigs;
    private String deviceId;
    private String token;
    private String channel;
    private boolean debugEnabled;

    private WebViewConfig(Builder builder) {
        // The config keeps the builder's own HashMap rather than a copy, so putPluginConfig writes
        // into that same map.
        this.pluginConfigs = builder.pluginConfigs;
        this.appName = normalizeAppName(builder.appName);
        this.deviceId = builder.deviceId;
        this.token = builder.token;
        this.channel = builder.channel;
        boolean unused = builder._unused;
        // debugEnabled takes the builder's cacheEnabled value, which starts as true.
        this.debugEnabled = builder.cacheEnabled;
    }

    public static WebViewConfig create(Context context) {
        return new Builder(context).build();
    }

    public String getAppName() {
        return appName;
    }

    public String getToken() {
        return token;
    }

    private String normalizeAppName(String appName) {
        if (StringUtils.isEmpty(appName)) {
            // Any name StringUtils.isEmpty reports as empty becomes "unknown".
            appName = "unknown";
        }
        return appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public PluginConfig getPluginConfig(String pluginId) {
        PluginConfig config = pluginConfigs.get(pluginId);
        if (config == null) {
            // An unknown id gets a fresh empty PluginConfig that isn't stored, so a putLong on it
            // is gone at the next lookup unless it is registered with putPluginConfig.
            config = new PluginConfig(new JSONObject());
        }
        return config;
    }

    public void putPluginConfig(String pluginId, PluginConfig config) {
        if (pluginConfigs != null) {
            pluginConfigs.put(pluginId, config);
        }
    }

    public static class Builder {
        private final Map<String, PluginConfig> pluginConfigs = new HashMap<>();
        private String appName;
        private String deviceId;
        private String token;
        private String channel;
        private boolean _unused = false;
        private boolean cacheEnabled = true;

        public Builder(Context context) {}

        public WebViewConfig build() {
            return new WebViewConfig(this);
        }
    }
}
