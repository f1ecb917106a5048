/*
 * Callbacks that report connection progress for IPv6-capable requests. Each connection attempt,
 * identified by a tag, reports its start, success and failure. Two further notifications carry the
 * IPv6 address, the IPv4 address used instead and the exception that caused the switch.
 */
package com.velreren.net.adapter.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络连接回调
 */

public interface IConnectionListener {

    void connectStart(String tag, InetSocketAddress address,
                             Proxy proxy);

    void connectEnd(String tag, InetSocketAddress address,
                           Proxy proxy, String protocol);

    void connectFailed(String tag, InetSocketAddress address,
                              Proxy proxy, String protocol, IOException ioe);

    void transferV6FallbackV4(String tag, Inet6Address address6, Inet4Address address4, Exception e);

    void connectV6FallbackV4(String tag, Inet6Address address6, Inet4Address address4, Exception e);
}
