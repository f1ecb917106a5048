/*
 * Send policy that redirects a request through the gateway when the gateway is enabled and the
 * request asks for it. setupClientEnv leaves the OkHttp client untouched, and setupRequestEnv does
 * the work: it swaps in the gateway URL, may attach a max-stream tag and a compressed-GET header,
 * and records fallback value 15. Whether the default client can be reused depends on the base
 * class's protocol and timeout checks.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.GatewayHelper;

import qiyi.extension.DeviceProperties;

public class GatewaySendPolicy extends BaseSendPolicy {
    public GatewaySendPolicy(RetryPolicy retryPolicy, int count) {
        super(retryPolicy, count);
    }

    @Override
    public boolean isClientDefault(Request request) {
        return isProtocolDefault() && isTimeoutDefault();
    }

    @Override
    public boolean match(Request request, HttpException e) {
        // Ignores the exception, so it matches on both static gateway state and the request's own
        // flag.
        return GatewayHelper.gatewayEnable && request.isSendByGateway();
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder builder) {

    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        requestBuilder.url(GatewayHelper.getGatewayUrl(request));
        // The DeviceProperties tag is keyed by its class and is only attached when a positive
        // max-stream value is configured.
        if (GatewayHelper.gatewayMaxStream > 0 ) {
            DeviceProperties deviceProperties = new DeviceProperties();
            deviceProperties.setMaxStream(GatewayHelper.gatewayMaxStream);
            requestBuilder.tag(DeviceProperties.class, deviceProperties);
        }
        if (HttpLog.DEBUG) {
            request.addMarker("Gateway send policy, compget = " + request.isCompressGet() + ", timeout = " + getCurrentConnectTimeout());
        }
        // The header is added only for GET requests marked for compression; other methods never
        // get it.
        if (request.getMethod().equals(Request.Method.GET) && request.isCompressGet()) {
            requestBuilder.addHeader("comp_get", "1");
        }
        request.getPerformanceListener().setFallback(15);
    }
}
