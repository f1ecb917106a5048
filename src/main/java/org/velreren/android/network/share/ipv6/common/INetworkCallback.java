package org.velreren.android.network.share.ipv6.common;

/**
 * Result of an INetwork fetch.
 */
public interface INetworkCallback {

    void onSuccess(String result);

    void onFail(Exception e);
}
