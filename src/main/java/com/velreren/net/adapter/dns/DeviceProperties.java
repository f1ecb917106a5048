package com.velreren.net.adapter.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * Hook that reorders the addresses resolved for a domain before they are tried.
 */
public interface DeviceProperties {

    void sort(List<InetAddress> addresses, String domain);
}
