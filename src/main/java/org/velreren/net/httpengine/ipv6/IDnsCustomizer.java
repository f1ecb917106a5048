package org.velreren.net.httpengine.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * Rearranges the addresses a host resolved to before they are used (the IPv6 order).
 */
public interface IDnsCustomizer {

    void customize(List<InetAddress> addressList, String host);
}
