/*
 * Keeps process-wide gateway settings in static fields and uses them to send requests through a
 * gateway host. getGatewayUrl rewrites an ordinary request URL into a gateway URL. Keep-alive
 * requests built by sendGatewayKeepAlive are recognized by isGatewayKeepAliveRequest and passed
 * through unchanged. The update methods change the shared settings for every later call, and
 * nothing here synchronizes those reads and writes.
 */
package org.velreren.net.httpengine.impl;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.httpengine.IDnsPolicy;

public class GatewayHelper {

    public static final String GATEWAY_KEEPALIVE_PATH = "/keepalive";
    public static final String BUSINESS_CODE = "3f4";

    /**
     * Defaults in use until the update methods replace them. updateGatewayHost and
     * updateGatewayScheme ignore null or empty values, so these two fields never become empty
     * through them.
     */
    public static String gatewayHost = "api.gateway.example";
    public static String gatewayScheme = "https";
    public static boolean gatewayEnable = false;
    public static int gatewayPort = 0;
    public static int gatewayMaxStream = 0;
    public static int heartBeatTime = 0;
    public static int heartBeatDuration = 0;
    public static int httpKeepAliveDuration = 0;

    // Debug only
    public static Map<String, TestHostInfo> debugGatewayDomainMap;

    // TEST
    public static String gatewayTestHost = "test-api.gateway.example";

    /**
     * Entry type for the debug domain map: an IP string and a status flag, printed as "ip = <ip>,
     * status = true".
     */
    public static class TestHostInfo {
        public String ip;
        public boolean status;

        public TestHostInfo(String ip, boolean status) {
            this.ip = ip;
            this.status = status;
        }

        @Override
        public String toString() {
            return "ip = " + ip + ", status = " + status;
        }
    }

    public static String getGatewayHost() {
        return gatewayHost;
    }

    public static String getGatewayKeepAliveUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(gatewayScheme + "://")
                .append(gatewayHost);
        builder.append(GATEWAY_KEEPALIVE_PATH);
        return builder.toString();
    }

    public static String getGatewayUrl(Request req) {
        String url = req.getUrl();
        if (isGatewayKeepAliveRequest(req)) {
            return url;
        }
        if (url.startsWith("http://")) {
            url = url.substring(7);
        } else if (url.startsWith("https://")) {
            url = url.substring(8);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayScheme + "://");

        // A per-request forced host takes the place of the shared gatewayHost.
        if (!TextUtils.isEmpty(req.getForceGatewayHost())) {
            sb.append(req.getForceGatewayHost());
        } else {
            sb.append(gatewayHost);
        }

        sb.append("/").append(BUSINESS_CODE)
                .append("/")
                .append(url);
        return sb.toString();
    }

    /**
     * Both parts must hold: the request is flagged as sent by gateway or its host equals
     * gatewayHost exactly, and its path equals "/keepalive" exactly.
     */
    public static boolean isGatewayKeepAliveRequest(Request request) {
        return (request.isSendByGateway() || request.getHost().equals(gatewayHost)) &&
                request.getUri().getPath().equals(GATEWAY_KEEPALIVE_PATH);
    }

    /**
     * Does nothing while gatewayEnable is false. The request is flagged sendByGateway, so
     * isGatewayKeepAliveRequest matches it and getGatewayUrl leaves its URL alone. SSL-error
     * retry, GET compression and automatic parameters are switched off for it.
     */
    public static void sendGatewayKeepAlive(IHttpCallback<String> callback, IDnsPolicy dnsPolicy) {
        if (!gatewayEnable) {
            return;
        }
        new Request.Builder<String>()
                .url(getGatewayKeepAliveUrl())
                .sendByGateway(true)
                .setDnsPolicy(dnsPolicy)
                .retryOnSslError(false)
                .compressGet(false)
                .disableAutoAddParams()
                .build(String.class)
                .sendRequest(callback);
    }

    public static void updateGatewayEnable(boolean gatewayEnable) {
        GatewayHelper.gatewayEnable = gatewayEnable;
    }

    public static void updateGatewayPort(int gatewayPort) {
        GatewayHelper.gatewayPort = gatewayPort;
    }

    public static void updateGatewayHost(String gatewayHost) {
        if (!TextUtils.isEmpty(gatewayHost)) {
            GatewayHelper.gatewayHost = gatewayHost;
        }
    }

    public static void updateGatewayScheme(String gatewayScheme) {
        if (!TextUtils.isEmpty(gatewayScheme)) {
            GatewayHelper.gatewayScheme = gatewayScheme;
        }
    }
}
