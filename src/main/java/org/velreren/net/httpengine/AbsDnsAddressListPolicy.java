package org.velreren.net.httpengine;

import java.net.InetAddress;
import java.util.List;

/**
 * A DNS policy that gives every address of a host; the single-address form is its first one.
 */
public abstract class AbsDnsAddressListPolicy implements IDnsPolicy {

    public abstract List<InetAddress> getIpAddressListByHostName(String hostName);

    @Override
    public String getIpAddressByHostName(String hostName) {
        List<InetAddress> list = getIpAddressListByHostName(hostName);
        return list == null || list.isEmpty() ? null : list.get(0).getHostAddress();
    }
}
