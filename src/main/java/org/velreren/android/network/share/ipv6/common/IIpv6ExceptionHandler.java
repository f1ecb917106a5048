package org.velreren.android.network.share.ipv6.common;

/**
 * Receives IPv6 connect failures and IPv6-to-IPv4 fallbacks reported by the connect listeners.
 */
public interface IIpv6ExceptionHandler {

    void handle(String message, Exception exception, String type, String code);
}
