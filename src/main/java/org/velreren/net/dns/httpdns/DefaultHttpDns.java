/*
 * Resolves host names through an HTTP DNS resolver built with a fixed entrance address, server
 * host and business code. Every resolver IOException is turned into an UnknownHostException that
 * carries it as its cause. Single-host lookups return either a plain address list or the
 * resolver's wrapped result, and the batch lookup returns one address list per host name.
 */
package org.velreren.net.dns.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.velreren.net.httpengine.impl.DnsResolver;

import qiyi.extension.PcmListener;

public class DefaultHttpDns implements IHttpDns {
    public static final String HTTP_DNS_BIZ_CODE = "gphone_baseline";
    public static final String HTTP_DNS_ENTRANCE_IP = "203.0.113.10";
    public static final String HTTP_DNS_SERVER_HOST = "hd.dns.example";

    private DnsResolver dnsResolver;

    public DefaultHttpDns() {
        // Passes the same literal values as the three constants above, so changing a constant
        // alone does not change the resolver.
        this.dnsResolver = new DnsResolver("203.0.113.10", "hd.dns.example", "gphone_baseline", 0);
    }

    @Override
    public int getDnsType() {
        // HttpDnsFetcher tags each batch result with this value when it builds cache entries.
        return 2;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return this.dnsResolver.getDomainIpList(hostname);
        } catch (IOException e) {
            // UnknownHostException has no constructor that takes a cause, so initCause attaches
            // the IOException while callers still see the declared exception type.
            UnknownHostException exception = new UnknownHostException();
            exception.initCause(e);
            throw exception;
        }
    }

    @Override
    public Map<String, List<InetAddress>> qyLookup(List<String> hostnames) throws UnknownHostException {
        try {
            return this.dnsResolver.getMultiDomainIpList(hostnames);
        } catch (IOException e) {
            UnknownHostException exception = new UnknownHostException();
            exception.initCause(e);
            throw exception;
        }
    }

    @Override
    public PcmListener qyLookup(String hostname) throws UnknownHostException {
        try {
            return this.dnsResolver.getDomainQYInetAddressList(hostname);
        } catch (IOException e) {
            UnknownHostException exception = new UnknownHostException();
            exception.initCause(e);
            throw exception;
        }
    }
}
