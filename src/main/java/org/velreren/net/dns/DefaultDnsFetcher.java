/*
 * Prefetches DNS results in the background and writes them into a memory cache and, when present,
 * a persistent cache under the current network key. Each host becomes its own task on the supplied
 * executor. The set and list overloads loop over the single-host version, and the no-callback
 * overloads pass null. Callers learn the outcome only through the optional callback.
 */
package org.velreren.net.dns;

import android.os.Process;
import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;

import qiyi.extension.ComicVideoListener;
import qiyi.extension.PcmListener;

public class DefaultDnsFetcher implements IDnsFetcher {

    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private NetworkKeyManager networkKeyManager;

    private ComicVideoListener dns;
    private Executor threadPoolExecutor;

    public DefaultDnsFetcher(IDnsApCache cache, IDnsApCache persistCache,
                             NetworkKeyManager networkKeyManager, Executor threadPoolExecutor) {
        this.threadPoolExecutor = threadPoolExecutor;
        this.dnsMemoryCache = cache;
        this.dnsPersistCache = persistCache;
        this.dns = new DefaultDns();
        this.networkKeyManager = networkKeyManager;
    }

    @Override
    public void prefetchDns(String host) {
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // Lookups are asynchronous, so the method returns before the caches are updated; duplicate
        // hosts in a list each get their own task.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Lowers the worker thread's priority so prefetching competes less with foreground
                // work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                HttpLog.v("start to get default dns for %s", host);
                if (dns != null) {
                    try {
                        PcmListener addresses = dns.qyLookup(host);
                        // The network key is read after the lookup, so results are filed under the
                        // network that is current when the lookup finishes.
                        String networkKey = networkKeyManager.getCurrentKey();
                        // The persistent cache is written only when the memory cache exists. A
                        // successful lookup with no memory cache is reported to the callback as a
                        // failure.
                        if (addresses != null && dnsMemoryCache != null) {
                            dnsMemoryCache.update(networkKey, host, addresses);
                            if (dnsPersistCache != null) {
                                dnsPersistCache.update(networkKey, host, addresses);
                            }
                            if (callback != null) {
                                callback.onDnsPrefetchSuccess(host, addresses);
                            }
                        } else if (callback != null) {
                            callback.onDnsPrefetchFail(host);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onDnsPrefetchFail(host);
                        }
                    }
                }
                HttpLog.v("finished getting default dns for %s", host);
            }
        });
    }

    @Override
    public void prefetchDns(Set<String> hostSet, IDnsPrefetchCallback callback) {
        if (hostSet == null || hostSet.isEmpty()) {
            return;
        }

        for (String host : hostSet) {
            prefetchDns(host, callback);
        }
    }

    @Override
    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    @Override
    public void prefetchDns(List<String> hostList, IDnsPrefetchCallback callback) {
        if (hostList == null || hostList.isEmpty()) {
            return;
        }
        for (String host : hostList) {
            prefetchDns(host, callback);
        }
    }
}
