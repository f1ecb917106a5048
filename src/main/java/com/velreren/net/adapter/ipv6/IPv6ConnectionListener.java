package com.velreren.net.adapter.ipv6;

/**
 * The connection listener an {@link com.velreren.net.adapter.Ipv6Config} hears IPv6 connects and
 * fallbacks through.
 */
public interface IPv6ConnectionListener extends IConnectionListener {
}
