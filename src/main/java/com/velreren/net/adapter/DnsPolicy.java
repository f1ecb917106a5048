/*
 * Per-request hook that resolves a domain to addresses, set through Builder.dnsPolicy.
 */
package com.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

public interface DnsPolicy {

    List<InetAddress> lookup(String domain);
}
