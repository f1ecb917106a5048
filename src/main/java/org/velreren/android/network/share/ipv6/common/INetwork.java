package org.velreren.android.network.share.ipv6.common;

import java.util.Map;

/**
 * Fetches the IPv6 configuration from the server.
 */
public interface INetwork {

    /**
     * adds the app and device parameters the request carries
     */
    void appendParams(Map<String, String> params);

    void fetch(String url, INetworkCallback callback);
}
