package com.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

/**
 * A request's DNS that gives the addresses of a host as a list (null or empty: the system's);
 * it is the request's DnsPolicy.
 */
public interface IDnsPolicy extends DnsPolicy {

    List<InetAddress> getIpAddressListByHostName(String hostName);

    @Override
    default List<InetAddress> lookup(String domain) {
        return getIpAddressListByHostName(domain);
    }
}
