/*
 * Resolves hosts with the platform's system DNS and wraps the result in a PcmListener tagged with
 * type 1.
 */
package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

import qiyi.extension.ComicVideoListener;
import qiyi.extension.PcmListener;

public class DefaultDns implements ComicVideoListener {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }

    @Override
    public PcmListener qyLookup(String host) throws UnknownHostException {
        // An UnknownHostException from the system lookup propagates to the caller; no wrapper is
        // built then.
        List<InetAddress> inetAddresses = lookup(host);
        PcmListener pcmListener = new PcmListener(inetAddresses, 1);
        return pcmListener;
    }
}
