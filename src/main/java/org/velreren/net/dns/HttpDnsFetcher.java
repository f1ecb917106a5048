/*
 * Resolves host names through an HTTP-based resolver on a background pool and stores each answer
 * in a per-network address cache. Each public entry point checks its input and then hands one task
 * to the shared DNS prefetch executor. That task queries the resolver, reads the current network
 * key, writes results into the cache under that key, and reports per-host success or failure to an
 * optional callback. The single-host path gets one DnsResult directly, while the set and list
 * paths make one batch request and wrap each returned address list themselves. Callers return at
 * once, and every callback runs on the pool thread.
 */
package org.velreren.net.dns;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.httpengine.impl.DnsResolver;
import org.velreren.net.thread.ThreadPoolManager;

import qiyi.extension.DnsResult;

public class HttpDnsFetcher implements IDnsFetcher {
    /**
     * Address, host name and business code handed to the resolver when it is built; as public
     * constants they are readable from other classes.
     */
    public static final String HTTP_DNS_ENTRANCE_IP = "203.0.113.10";
    public static final String HTTP_DNS_SERVER_HOST = "hd.cloud.example";
    public static final String HTTP_DNS_BIZ_CODE = "gphone_baseline";
    /**
     * Results are stored here by network key and host. It may be null, in which case nothing is
     * stored and each lookup is reported as a failure.
     */
    private IDnsApCache dnsCache;
    private NetworkKeyManager networkKeyManager;
    /**
     * Built once per fetcher from the three constants and the value 0, then reused by every task
     * this instance queues, so it may be called concurrently if the pool runs several threads.
     */
    private DnsResolver dnsResolver = new DnsResolver(HTTP_DNS_ENTRANCE_IP, HTTP_DNS_SERVER_HOST, HTTP_DNS_BIZ_CODE, 0);
    /**
     * Taken from the ThreadPoolManager singleton at construction, so this fetcher shares its
     * prefetch pool with any other caller of the same getter.
     */
    private Executor threadPoolExecutor = ThreadPoolManager.getInstance().getDnsPrefetchThreadPool();

    public HttpDnsFetcher(IDnsApCache dnsCache, NetworkKeyManager networkKeyManager) {
        this.dnsCache = dnsCache;
        this.networkKeyManager = networkKeyManager;
    }

    @Override
    public void prefetchDns(final String host) {
        // Fire-and-forget form: the same lookup with no callback, so the result only lands in the
        // cache.
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        // Null or empty host names are dropped: no task is queued and no callback fires, not even
        // onDnsPrefetchFail.
        if (!TextUtils.isEmpty(host)) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Set inside the task because Process.setThreadPriority applies to the calling
                    // thread, which here is the pool thread doing the network wait.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get http dns for %s", host);
                    try {
                        DnsResult dnsRecord = dnsResolver.getDomainQYInetAddressList(host);
                        // The key is read after the lookup returns, so the entry is filed under
                        // whichever network is current when the answer arrives, not when the
                        // request was queued.
                        String key = networkKeyManager.getCurrentKey();
                        // A null answer and a missing cache lead to the same failure callback;
                        // success is reported only after the cache write.
                        if (dnsRecord != null && dnsCache != null) {
                            dnsCache.update(key, host, dnsRecord);
                            if (callback != null) {
                                callback.onDnsPrefetchSuccess(host, dnsRecord);
                            }
                        } else {
                            if (callback != null) {
                                callback.onDnsPrefetchFail(host);
                            }
                        }
                    } catch (IOException e) {
                        // A network error is printed and turned into a failure callback; it is not
                        // rethrown, so the finishing log line below still runs.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onDnsPrefetchFail(host);
                        }
                    }
                    HttpLog.v("finished getting http dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hosts, final IDnsPrefetchCallback callback) {
        if (hosts != null && !hosts.isEmpty()) {
            // Final alias so the anonymous Runnable can capture the non-final parameter; the set
            // is copied into a new ArrayList for the batch call, and the set itself is used below
            // to report failures.
            final Set<String> ds = hosts;
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get multi http dns");
                    try {
                        Map<String, List<InetAddress>> dnsRecord =
                                dnsResolver.getMultiDomainIpList(new ArrayList<>(ds));
                        String key = networkKeyManager.getCurrentKey();
                        // An empty map counts as total failure, just like a null one, and every
                        // requested host gets onDnsPrefetchFail.
                        if (dnsRecord != null && !dnsRecord.isEmpty() && dnsCache != null) {
                            // Callbacks follow the keys of the returned map. For example, a reply
                            // of {a=[addresses], b=null} caches and reports success for a and
                            // reports failure for b.
                            for (String host: dnsRecord.keySet()) {
                                List<InetAddress> list = dnsRecord.get(host);
                                if (list != null) {
                                    // Each address list is wrapped in a new DnsResult with the
                                    // fixed second argument 2, so batch entries are cached with
                                    // the same type as single-host ones.
                                    DnsResult domainQYInetAddressList = new DnsResult(list, 2);
                                    dnsCache.update(key, host, domainQYInetAddressList);
                                    if (callback != null) {
                                        callback.onDnsPrefetchSuccess(host, domainQYInetAddressList);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onDnsPrefetchFail(host);
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                // One failure per requested host, in the set's iteration order.
                                for (String domain : ds) {
                                    callback.onDnsPrefetchFail(domain);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // A batch-wide network error fails every requested host, even those
                            // the resolver might have answered.
                            for (String domain: ds) {
                                callback.onDnsPrefetchFail(domain);
                            }
                        }
                    }
                    HttpLog.v("finished multi http dns");
                }
            });
        }
    }

    @Override
    public void prefetchDns(List<String> hosts) {
        prefetchDns(hosts, null);
    }

    @Override
    public void prefetchDns(final List<String> hosts, final IDnsPrefetchCallback callback) {
        // Same batch flow as the Set overload, but the caller's list goes to the resolver without
        // a copy. Failures are reported once per list element, so a duplicated host gets two
        // failure callbacks.
        if (hosts != null && !hosts.isEmpty()) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get multi http dns");
                    try {
                        Map<String, List<InetAddress>> dnsRecord = dnsResolver.getMultiDomainIpList(hosts);
                        String key = networkKeyManager.getCurrentKey();
                        if (dnsRecord != null && !dnsRecord.isEmpty() && dnsCache != null) {
                            for (String host: dnsRecord.keySet()) {
                                List<InetAddress> list = dnsRecord.get(host);
                                if (list != null) {
                                    DnsResult domainQYInetAddressList = new DnsResult(list, 2);
                                    dnsCache.update(key, host, domainQYInetAddressList);
                                    if (callback != null) {
                                        callback.onDnsPrefetchSuccess(host, domainQYInetAddressList);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onDnsPrefetchFail(host);
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                for (String domain : hosts) {
                                    callback.onDnsPrefetchFail(domain);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            for (String domain: hosts) {
                                callback.onDnsPrefetchFail(domain);
                            }
                        }
                    }
                    HttpLog.v("finished multi http dns");
                }
            });
        }
    }
}
