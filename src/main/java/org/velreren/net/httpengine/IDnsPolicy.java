package org.velreren.net.httpengine;

/**
 * A request's own name resolution: the address to use for a host, or null to resolve it as usual.
 */
public interface IDnsPolicy {
    String getIpAddressByHostName(String hostName);
}
