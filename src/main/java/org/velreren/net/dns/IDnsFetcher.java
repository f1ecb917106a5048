package org.velreren.net.dns;

import java.util.List;
import java.util.Set;

/**
 * Resolves hosts ahead of their use (local, HTTP or public DNS), telling the callback of each
 * host's result when one is given.
 */
public interface IDnsFetcher {

    void prefetchDns(String host);

    void prefetchDns(String host, IDnsPrefetchCallback callback);

    void prefetchDns(Set<String> hosts, IDnsPrefetchCallback callback);

    void prefetchDns(List<String> hosts);

    void prefetchDns(List<String> hosts, IDnsPrefetchCallback callback);
}
