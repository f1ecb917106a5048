/*
 * Prefetches host names through a PublicDns resolver on a background executor and files each
 * result in a memory cache and, if present, a persistent cache, under the current network key and
 * host name. Sets and lists are split into one queued task per host, so each host is looked up and
 * reported on its own. Each task reports success or failure to the optional callback, and nothing
 * is cached when the memory cache is null.
 */
package org.velreren.net.dns.publicdns;

import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.IDnsApCache;
import org.velreren.net.dns.IDnsFetcher;
import org.velreren.net.dns.IDnsPrefetchCallback;
import org.velreren.net.dns.NetworkKeyManager;

import qiyi.extension.PcmListener;

public class PublicDnsFetcher implements IDnsFetcher {
    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private PublicDns publicDns;
    private NetworkKeyManager networkKeyManager;
    private Executor threadPoolExecutor;

    /**
     * Passes a null server address, so PublicDns falls back to its default server.
     */
    public PublicDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, NetworkKeyManager keyManager, Executor poolExecutor) {
        this(null, dnsMemoryCache, dnsPersistCache, keyManager, poolExecutor);
    }

    @Override
    public void prefetchDns(String hostname) {
        prefetchDns(hostname, null);
    }

    /**
     * The PublicDns is built here, so its server address is resolved on the constructing thread.
     * If that fails, the first lookup retries it.
     */
    public PublicDnsFetcher(String serverAddress, IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, NetworkKeyManager keyManager, Executor poolExecutor) {
        this.publicDns = new PublicDns(serverAddress);
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.networkKeyManager = keyManager;
        this.threadPoolExecutor = poolExecutor;
    }

    @Override
    public void prefetchDns(String hostname, IDnsPrefetchCallback callback) {
        // An empty name is dropped without calling the callback. The resolver needs no null check
        // because the constructor always creates one.
        if (!TextUtils.isEmpty(hostname)) {
            final String host = hostname;
            final IDnsPrefetchCallback prefetchCallback = callback;
            this.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Uses background priority, as the HTTP fetcher does.
                    android.os.Process.setThreadPriority(10);
                    HttpLog.v("start to get public dns for %s", host);
                    try {
                        PcmListener dnsInfo = PublicDnsFetcher.this.publicDns.qyLookup(host);
                        // The key is read after the lookup finishes, so the entry goes under the
                        // network that is current at that time.
                        String curApnKey = PublicDnsFetcher.this.networkKeyManager.getCurrentKey();
                        if (dnsInfo == null || PublicDnsFetcher.this.dnsMemoryCache == null) {
                            if (prefetchCallback != null) {
                                prefetchCallback.onDnsPrefetchFail(host);
                            }
                        } else {
                            PublicDnsFetcher.this.dnsMemoryCache.update(curApnKey, host, dnsInfo);
                            if (PublicDnsFetcher.this.dnsPersistCache != null) {
                                PublicDnsFetcher.this.dnsPersistCache.update(curApnKey, host, dnsInfo);
                            }
                            if (prefetchCallback != null) {
                                prefetchCallback.onDnsPrefetchSuccess(host, dnsInfo);
                            }
                        }
                    } catch (UnknownHostException e) {
                        // A lookup failure reaches the callback as a failure for this one host
                        // only.
                        e.printStackTrace();
                        if (prefetchCallback != null) {
                            prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                    HttpLog.v("finished getting public dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hostSet, IDnsPrefetchCallback callback) {
        if (hostSet != null && !hostSet.isEmpty()) {
            // Queues one task per host, so n hosts mean n tasks. Depending on the executor, the
            // callback may be called from several threads at once.
            for (String hostname : hostSet) {
                prefetchDns(hostname, callback);
            }
        }
    }

    @Override
    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    @Override
    public void prefetchDns(List<String> hostList, IDnsPrefetchCallback callback) {
        // A null or empty list queues nothing. A duplicate host in the list is looked up and
        // cached again each time.
        if (hostList != null && !hostList.isEmpty()) {
            for (String host : hostList) {
                prefetchDns(host, callback);
            }
        }
    }
}
