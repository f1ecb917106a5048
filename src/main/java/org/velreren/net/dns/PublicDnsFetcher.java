/*
 * Resolves host names through a PublicDns lookup object and stores each answer in the per-network
 * cache, one host per task on the shared DNS prefetch pool. Only the single-host method does real
 * work. The set and list overloads loop over their hosts and queue a separate task for each, so
 * callbacks for one batch are not combined and may arrive in any order.
 */
package org.velreren.net.dns;

import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.publicdns.PublicDns;
import org.velreren.net.thread.ThreadPoolManager;

import qiyi.extension.DnsResult;

public class PublicDnsFetcher implements IDnsFetcher {
    private PublicDns publicDns;
    private IDnsApCache dnsApCache;
    private NetworkKeyManager networkKeyManager;
    private Executor threadPoolExecutor;

    public PublicDnsFetcher(IDnsApCache apCache, NetworkKeyManager networkKeyManager) {
        // Delegates with a null server string, which is passed unchanged to PublicDns.
        this(null, apCache, networkKeyManager);
    }

    public PublicDnsFetcher(String dnsServers, IDnsApCache apCache, NetworkKeyManager networkKeyManager) {
        publicDns = new PublicDns(dnsServers);
        dnsApCache = apCache;
        this.networkKeyManager = networkKeyManager;
        // Same ThreadPoolManager getter as the HTTP fetcher, so both fetchers queue onto one pool.
        threadPoolExecutor = ThreadPoolManager.getInstance().getDnsPrefetchThreadPool();
    }

    @Override
    public void prefetchDns(final String host) {
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        // Null or empty hosts queue nothing and trigger no callback.
        if (!TextUtils.isEmpty(host)) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get public dns for %s", host);
                    try {
                        DnsResult dnsRecord = publicDns.qyLookup(host);
                        // Read after the lookup, so the entry is filed under the network current
                        // when the answer arrives.
                        String key = networkKeyManager.getCurrentKey();
                        // A null answer or a null cache both end in the failure callback, and
                        // nothing is stored.
                        if (dnsRecord != null && dnsApCache != null) {
                            dnsApCache.update(key, host, dnsRecord);
                            if (callback != null) {
                                callback.onDnsPrefetchSuccess(host, dnsRecord);
                            }
                        } else {
                            if (callback != null) {
                                callback.onDnsPrefetchFail(host);
                            }
                        }
                    } catch (UnknownHostException e) {
                        // Only UnknownHostException is caught and reported as a failure here.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onDnsPrefetchFail(host);
                        }
                    }
                    HttpLog.v("finished getting public dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hosts, final IDnsPrefetchCallback callback) {
        if (hosts != null && !hosts.isEmpty()) {
            // One task per host: a set of three hosts queues three independent lookups, each with
            // its own callback.
            for (String host: hosts) {
                prefetchDns(host, callback);
            }
        }
    }

    @Override
    public void prefetchDns(List<String> hosts) {
        prefetchDns(hosts, null);
    }

    @Override
    public void prefetchDns(final List<String> hosts, final IDnsPrefetchCallback callback) {
        if (hosts != null && !hosts.isEmpty()) {
            // Duplicates in the list are looked up, cached and reported once per occurrence.
            for (String host: hosts) {
                prefetchDns(host, callback);
            }
        }
    }
}
