/*
 * Adds a resolver type code and a batch lookup, which returns addresses per host name, to the
 * single-host lookups inherited from ComicVideoListener.
 */
package org.velreren.net.dns.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import qiyi.extension.ComicVideoListener;

public interface IHttpDns extends ComicVideoListener {
    int getDnsType();

    Map<String, List<InetAddress>> qyLookup(List<String> list) throws UnknownHostException;
}
