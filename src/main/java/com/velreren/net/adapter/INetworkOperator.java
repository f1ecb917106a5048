package com.velreren.net.adapter;

/**
 * The request executor as {@link NetworkManager} names it.
 */
public interface INetworkOperator extends RequestExecutor {
}
