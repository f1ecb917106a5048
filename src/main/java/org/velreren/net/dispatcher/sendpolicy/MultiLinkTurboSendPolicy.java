/*
 * Retry policy that resends a request over an accelerated network when a retryable network error
 * occurs on Wi-Fi and the multi-link helper is ready on API 21+. setupClientEnv binds the OkHttp
 * client to that network's socket factory and a DNS resolver shared by all instances. It also
 * stores the network type, which setupRequestEnv later attaches as a request tag, so the client
 * setup must run before the request setup for the tag to appear.
 */
package org.velreren.net.dispatcher.sendpolicy;

import android.os.Build;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.multilink.MultiLinkDns;
import org.velreren.net.multilink.MultiLinkNetwork;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.DeviceProperties;

public class MultiLinkTurboSendPolicy extends BaseSendPolicy {
    /**
     * Shared across all instances and created lazily by initMultiLinkDns.
     */
    private static MultiLinkDns multiLinkDns;
    /**
     * Set only when setupClientEnv finds a usable network; otherwise it keeps its previous value,
     * 0 at first, which means no tag is added.
     */
    private int netType = 0;

    public MultiLinkTurboSendPolicy(RetryPolicy retryPolicy, int count) {
        super(retryPolicy, count);
    }

    private void initMultiLinkDns() {
        // The null check is repeated under the class lock so that concurrent callers create only
        // one resolver.
        synchronized (MultiLinkTurboSendPolicy.class) {
            if (multiLinkDns == null) {
                multiLinkDns = new MultiLinkDns(HttpManager.getMultiLinkTurbo());
            }
        }
    }

    private boolean isMultiLinkTurboEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && HttpManager.getMultiLinkTurbo() != null
                && HttpManager.getMultiLinkTurbo().isReady()
                && HttpManager.getInstance().getNetworkMonitor().isWifiNetwork();
    }

    @Override
    public boolean match(Request request, HttpException e) {
        // Both conditions are required: a retryable network error cause alone does not match
        // unless the accelerated path is available.
        boolean match = NetworkUtils.isNetworkErrnorRetryable(e.getCause()) && isMultiLinkTurboEnabled();
        if (match) {
            HttpManager.getMultiLinkTurbo().getAccelerateNetwork();
        }
        return match;
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder httpClientBuilder) {
        // On API levels below 21 the client is left as is and netType is not updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MultiLinkNetwork network = HttpManager.getMultiLinkTurbo().getAccelerateNetwork();
        // Without a bound network the method returns before changing the client, so the retry
        // falls back to the default route.
        if (network == null || network.getNetwork() == null) {
            request.addMarker("no multiLinkNetwork, retry with default.");
            return;
        }
        if (multiLinkDns == null) {
            initMultiLinkDns();
        }
        request.addMarker("MultiLinkTurbo send policy, compget = " + request.isCompressGet());
        request.getPerformanceListener().setFallback(13);
        // Sockets and DNS lookups both go through the accelerated network, so each connection of
        // this client uses that link.
        httpClientBuilder.socketFactory(network.getNetwork().getSocketFactory());
        httpClientBuilder.dns(multiLinkDns);
        netType = network.getNetType();
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        request.getPerformanceListener().setFallback(13);
        if (netType > 0) {
            DeviceProperties deviceProperties = new DeviceProperties();
            deviceProperties.setNetType(netType);
            requestBuilder.tag(deviceProperties);
        }
    }

    @Override
    public boolean isClientDefault(Request request) {
        // Returns false for every request, whatever its settings.
        return false;
    }
}
