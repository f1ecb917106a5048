package org.velreren.android.network.share.ipv6.common;

/**
 * What DnsController asks of a connect listener, whichever network stack feeds it.
 */
public interface ICommonConnectListener {

    /**
     * true while the host's IPv6 connect fail rate stays within the configured threshold
     */
    boolean isFailRateReasonable(String host);
}
