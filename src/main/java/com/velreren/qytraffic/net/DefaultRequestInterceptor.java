package com.velreren.qytraffic.net;

import com.velreren.qytraffic.TrafficManager;

/**
 * Adds the host's identity (TrafficConfig) to every traffic request: app, device, user and
 * client version, where given.
 */
public class DefaultRequestInterceptor implements RequestInterceptor {
    @Override
    public void intercept(HttpRequest request) {
        TrafficManager.TrafficConfig config = TrafficManager.getConfig();
        put(request, "app_id", config.getAppId());
        put(request, "device_id", config.getDeviceId());
        put(request, "qyid", config.getQyId());
        put(request, "platform", config.getPlatform());
        put(request, "app_v", config.getClientVersion());
    }

    private static void put(HttpRequest request, String key, String value) {
        if (value != null && !value.isEmpty()) {
            request.getParams().put(key, value);
        }
    }
}
