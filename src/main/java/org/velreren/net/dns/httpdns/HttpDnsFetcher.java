/*
 * Resolves host names in the background through an IHttpDns and stores each result in a memory
 * cache and, when one is given, a persistent cache. Both caches are keyed by the current network
 * key from NetworkKeyManager and the host name. A single-host request runs as an anonymous task,
 * while a set or list request goes as one batch through MultiHostPrefetchTask and a single batch
 * lookup. Each task lowers its thread priority, reports each host to the optional callback, and
 * writes nothing if the memory cache is null. setHttpDns can swap the resolver, and a task reads
 * the field only when it runs.
 */
package org.velreren.net.dns.httpdns;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.IDnsApCache;
import org.velreren.net.dns.IDnsFetcher;
import org.velreren.net.dns.IDnsPrefetchCallback;
import org.velreren.net.dns.NetworkKeyManager;

import qiyi.extension.PcmListener;

public class HttpDnsFetcher implements IDnsFetcher {
    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private IHttpDns httpDns;
    private NetworkKeyManager networkKeyManager;
    /**
     * Runs the prefetch tasks, so the calling thread only queues the work.
     */
    private Executor threadPoolExecutor;

    /**
     * Resolves a whole host list with one batch lookup. The list is held by reference, so changes
     * made to it before the task runs are seen in its failure loops.
     */
    class MultiHostPrefetchTask implements Runnable {
        final List<String> hostList;
        final IDnsPrefetchCallback prefetchCallback;

        MultiHostPrefetchTask(List<String> list, IDnsPrefetchCallback callback) {
            this.hostList = list;
            this.prefetchCallback = callback;
        }

        @Override
        public void run() {
            // Priority 10 is Android's background level, which keeps DNS work below the UI thread.
            android.os.Process.setThreadPriority(10);
            HttpLog.v("start to get multi http dns");
            try {
                Map<String, List<InetAddress>> ipListMap = HttpDnsFetcher.this.httpDns.qyLookup(this.hostList);
                // The key is read after the lookup returns, so results are filed under the network
                // that is active when the lookup completes, not when the task was queued.
                String curApnKey = HttpDnsFetcher.this.networkKeyManager.getCurrentKey();
                // A null or empty map, or a missing memory cache, fails every requested host, so
                // the callback still hears about each host.
                if (ipListMap == null || ipListMap.isEmpty() || HttpDnsFetcher.this.dnsMemoryCache == null) {
                    if (this.prefetchCallback != null) {
                        for (String host : this.hostList) {
                            this.prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                } else {
                    // Iterates the hosts the server returned, not the requested list, so a
                    // requested host that is missing from the map gets neither a success nor a
                    // failure call.
                    for (String host : ipListMap.keySet()) {
                        List<InetAddress> ipList = ipListMap.get(host);
                        if (ipList != null) {
                            // Wraps the addresses with this resolver's type, for example 2 for
                            // DefaultHttpDns.
                            PcmListener dnsInfo = new PcmListener(ipList, HttpDnsFetcher.this.httpDns.getDnsType());
                            // Memory is written before the persistent cache, and the callback
                            // fires only after both updates.
                            HttpDnsFetcher.this.dnsMemoryCache.update(curApnKey, host, dnsInfo);
                            if (HttpDnsFetcher.this.dnsPersistCache != null) {
                                HttpDnsFetcher.this.dnsPersistCache.update(curApnKey, host, dnsInfo);
                            }
                            if (this.prefetchCallback != null) {
                                this.prefetchCallback.onDnsPrefetchSuccess(host, dnsInfo);
                            }
                        } else if (this.prefetchCallback != null) {
                            this.prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                }
            } catch (IOException e) {
                // Lookup failures, including the UnknownHostException that IHttpDns declares, land
                // here and fail every requested host.
                e.printStackTrace();
                if (this.prefetchCallback != null) {
                    for (String host : this.hostList) {
                        this.prefetchCallback.onDnsPrefetchFail(host);
                    }
                }
            }
            HttpLog.v("finished multi http dns");
        }
    }

    public HttpDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, NetworkKeyManager keyManager, IHttpDns httpDns, Executor poolExecutor) {
        this.httpDns = httpDns;
        this.threadPoolExecutor = poolExecutor;
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.networkKeyManager = keyManager;
    }

    @Override
    public void prefetchDns(String hostname) {
        prefetchDns(hostname, null);
    }

    /**
     * A null argument is ignored, so a non-null resolver is never replaced by null.
     */
    public void setHttpDns(IHttpDns httpDns) {
        if (httpDns != null) {
            this.httpDns = httpDns;
        }
    }

    @Override
    public void prefetchDns(String hostname, IDnsPrefetchCallback callback) {
        // An empty name or a missing resolver is dropped without calling the callback.
        if (!TextUtils.isEmpty(hostname) && this.httpDns != null) {
            final String host = hostname;
            final IDnsPrefetchCallback prefetchCallback = callback;
            this.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(10);
                    HttpLog.v("start to get http dns for %s", host);
                    try {
                        PcmListener dnsInfo = HttpDnsFetcher.this.httpDns.qyLookup(host);
                        String curApnKey = HttpDnsFetcher.this.networkKeyManager.getCurrentKey();
                        // A null result or a missing memory cache counts as a failure, and nothing
                        // is cached.
                        if (dnsInfo == null || HttpDnsFetcher.this.dnsMemoryCache == null) {
                            if (prefetchCallback != null) {
                                prefetchCallback.onDnsPrefetchFail(host);
                            }
                        } else {
                            HttpDnsFetcher.this.dnsMemoryCache.update(curApnKey, host, dnsInfo);
                            if (HttpDnsFetcher.this.dnsPersistCache != null) {
                                HttpDnsFetcher.this.dnsPersistCache.update(curApnKey, host, dnsInfo);
                            }
                            if (prefetchCallback != null) {
                                prefetchCallback.onDnsPrefetchSuccess(host, dnsInfo);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (prefetchCallback != null) {
                            prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                    HttpLog.v("finished getting http dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hostSet, IDnsPrefetchCallback callback) {
        if (hostSet != null && !hostSet.isEmpty() && this.httpDns != null) {
            // Copies the set into a list so that all its hosts go out as one batch request.
            prefetchDns(new ArrayList(hostSet), callback);
        }
    }

    @Override
    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    @Override
    public void prefetchDns(List<String> hostList, IDnsPrefetchCallback callback) {
        // A null or empty list, or a missing resolver, queues nothing and calls no callback.
        if (hostList != null && !hostList.isEmpty() && this.httpDns != null) {
            this.threadPoolExecutor.execute(new MultiHostPrefetchTask(hostList, callback));
        }
    }
}
