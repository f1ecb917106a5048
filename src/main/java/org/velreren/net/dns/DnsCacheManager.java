/*
 * Resolves host names for the HTTP client through a layered DNS cache that can prefer local DNS,
 * an HTTP-based DNS or public DNS, depending on an integer policy. A lookup first reads the entry
 * memory layer, then falls back to a live lookup, then to the same memory layer ignoring expiry,
 * then to the persistent layer. Fetchers write their answers into the per-source memory and
 * persistent layers, which initDnsAddressCache chains so that the entry layer can fall through to
 * the next source. Failed calls and network changes trigger background prefetches, throttled by
 * shared timestamps. Some of those prefetches then rebuild or pre-create pooled connections.
 */
package org.velreren.net.dns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;

import org.velreren.net.HttpLog;
import org.velreren.net.NetworkMonitor;
import org.velreren.net.dns.httpdns.HttpDnsFetcher;
import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.dns.publicdns.PublicDnsFetcher;
import org.velreren.net.performance.HostInfoEntity;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.ComicVideoListener;
import qiyi.extension.PcmListener;

public class DnsCacheManager extends EventListener
        implements ComicVideoListener, INetworkListener, IDnsCache {

    /**
     * Default lifetime of a cached entry: 10 * 60 * 1000 = 600,000 ms. It is used when the builder
     * gives zero or a negative value, and always by changeDnsPolicy.
     */
    private static final long DNS_CACHE_EXPIRE_TIME_MS = 10 * 60 * 1000;

    /**
     * Minimum gap, in SystemClock.elapsedRealtime milliseconds, between two network-change
     * prefetches. For example, last at 10,000 and now 10,200 gives 200 < 300, so the event is
     * ignored.
     */
    private static final int PREFETCH_DNS_COLD_TIME = 300;

    private ConnectionPoolCleaner connectionPoolCleaner;

    private ConnectionPreCreator connectionPreCreator;

    private DefaultDnsFetcher defaultDnsFetcher;

    private ComicVideoListener fallbackDns;

    private HttpDnsFetcher httpDnsFetcher;

    /**
     * Holds at most 10 host names recorded by qyLookup and read on network changes and refreshes;
     * the eleventh distinct host evicts the least recently used one. Only the keys matter, since
     * each value equals its key.
     */
    private LruCache<String, String> hostCache;

    private NetworkKeyManager networkKeyManager;

    private PublicDnsFetcher publicDnsFetcher;

    /**
     * Time of the last local-DNS prefetch, set by the list/set prefetch methods and by
     * onNetworkChanged, which reads it for throttling.
     */
    private AtomicLong lastPrefetchDnsTime = new AtomicLong(0);

    /**
     * Last HTTP-DNS and public-DNS prefetch times; they are only written here, by the list
     * prefetch methods and prefetchDnsAndCreateConn.
     */
    private AtomicLong lastPrefetchDnsTimeByHttpDns = new AtomicLong(0);

    private AtomicLong lastPrefetchDnsTimeByPublicDns = new AtomicLong(0);

    /**
     * 维护多层Dns缓存（以HttpDns优先为例）：
     * finalMem->httpMem->localMem
     * finalPersist->httpPersist->localPersist
     */
    private DnsAddressCache localDnsMemoryCache = null;
    /**
     * Layers left null are those the chosen policy does not use; for example, under policy 0 both
     * the HTTP and public memory layers stay null. This is why several methods check for null
     * before touching them.
     */
    private DnsAddressCache httpDnsMemoryCache = null;
    private DnsAddressCache publicDnsMemoryCache = null;
    private AbsLayersDnsCache httpDnsPersistCache = null;
    private AbsLayersDnsCache localDnsPersistCache = null;
    private AbsLayersDnsCache publicDnsPersistCache = null;
    /**
     * Entry layers read by get, getDnsByPolicy and callFailed; each is the head of the chain built
     * for the current policy.
     */
    private DnsAddressCache finalMemoryCache = null;
    private AbsLayersDnsCache finalPersistCache = null;

    /**
     * Policy 2 prefers HTTP DNS and falls back to local, 3 prefers public DNS and falls back to
     * local, 1 prefers local and falls back to HTTP DNS, and any other value uses local only.
     */
    private int httpDnsPolicy = 0;

    /**
     * Configured hosts; the flags on each entry decide whether a failed call pre-creates a
     * connection and whether a network change refreshes the host.
     */
    private List<HostInfoEntity> hostInfoList = null;

    private NetworkMonitor networkMonitor = null;

    /**
     * Instances are built only through Builder.build, which calls init right after construction.
     */
    private DnsCacheManager() {
    }

    private PcmListener fallbackLookup(String hostName) throws UnknownHostException {
        HttpLog.v("get dns by fallback lookup for %s", hostName);
        return fallbackDns.qyLookup(hostName);
    }

    /**
     * Returns the layer's entry only when it is non-null, or null for a null layer or a miss.
     * ignoreExpire lets callers accept stale entries as a last resort. The policy argument does
     * not influence the read.
     */
    private PcmListener getDnsFromCache(AbsLayersDnsCache cache, String networkKey, String host,
            boolean ignoreExpire, int httpDnsPolicy) {
        if (cache == null) {
            return null;
        }
        PcmListener dns = cache.get(networkKey, host, ignoreExpire);
        if (dns != null) {
            HttpLog.v("get dns from cache for %s : %s, type: %s",
                    networkKey, host, dns.getType());
            return dns;
        }
        return null;
    }

    private void init(Builder builder) {
        // A default resolver is used when none was supplied.
        hostCache = new LruCache(10);
        fallbackDns = builder.fallbackDns;
        httpDnsPolicy = builder.httpDnsPolicy;
        httpDnsPersistCache = builder.httpDnsPersistCache;
        localDnsPersistCache = builder.localDnsPersistCache;
        publicDnsPersistCache = builder.publicDnsPersistCache;
        connectionPreCreator = builder.connectionPreCreator;
        connectionPoolCleaner = builder.connectionPoolCleaner;
        hostInfoList = builder.hostInfoList;
        if (fallbackDns == null) {
            fallbackDns = new DefaultDns();
        }
        networkKeyManager = new NetworkKeyManager(builder.context);
        networkMonitor = new NetworkMonitor(builder.context);
        // Registers this object for network changes, so onNetworkChanged drives key updates and
        // prefetches from here on.
        networkMonitor.addNetworkListener(this);

        long dnsCacheExpiredTime = builder.dnsCacheExpireTime;
        // A builder value of zero or below falls back to the 600,000 ms default.
        if (dnsCacheExpiredTime <= 0) {
            dnsCacheExpiredTime = DNS_CACHE_EXPIRE_TIME_MS;
        }

        // The caches must exist before initDnsFetcher, which hands each fetcher its memory layer.
        initDnsAddressCache(builder.httpDnsPolicy, dnsCacheExpiredTime);

        if (builder.executor == null) {
            // The default pool is stored back into the builder so initDnsFetcher passes the same
            // executor to all three fetchers.
            builder.executor = initExecutor(8, 8);
        }
        initDnsFetcher(builder);
    }

    private void initDnsAddressCache(int httpDnsPolicy, long dnsCacheExpiredTime) {
        /**
         * 初始化Dns缓存层，一个Cache里面存放所有的Dns缓存，但是入口的Cache与缓存的持久化层区别于本
         * 地、HttpDns以及公共dns的优先级设置
         */
        if (httpDnsPolicy == 2) {
            // Example for policy 2: HTTP memory chains to local memory, and HTTP persist chains to
            // local persist when present. A host answered only by local DNS is still found through
            // the entry layer.
            if (httpDnsPersistCache != null) {
                httpDnsPersistCache.setNextLayerCache(localDnsPersistCache);
                finalPersistCache = httpDnsPersistCache;
            } else {
                finalPersistCache = localDnsPersistCache;
            }
            localDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime);
            httpDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime, localDnsMemoryCache);
            finalMemoryCache = httpDnsMemoryCache;
        } else if (httpDnsPolicy == 3) {
            if (publicDnsPersistCache != null) {
                publicDnsPersistCache.setNextLayerCache(localDnsPersistCache);
                finalPersistCache = publicDnsPersistCache;
            } else {
                finalPersistCache = localDnsPersistCache;
            }
            localDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime);
            publicDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime, localDnsMemoryCache);
            finalMemoryCache = publicDnsMemoryCache;
        } else if (httpDnsPolicy == 1) {
            // Policy 1 reverses the order: local is the head, and HTTP DNS is the next layer.
            if (localDnsPersistCache != null) {
                localDnsPersistCache.setNextLayerCache(httpDnsPersistCache);
                finalPersistCache = localDnsPersistCache;
            } else {
                finalPersistCache = httpDnsPersistCache;
            }
            httpDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime);
            localDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime, httpDnsMemoryCache);
            finalMemoryCache = localDnsMemoryCache;
        } else {
            // The default branch builds no second layer, so the HTTP and public memory caches stay
            // null for policies other than 1, 2 and 3.
            localDnsMemoryCache = new DnsAddressCache(dnsCacheExpiredTime);
            finalMemoryCache = localDnsMemoryCache;
            finalPersistCache = localDnsPersistCache;
        }
    }

    private void initDnsFetcher(Builder builder) {
        // Each fetcher writes into its own source's layers. The HTTP and public fetchers may
        // receive null memory layers when the policy does not use them.
        defaultDnsFetcher = new DefaultDnsFetcher(localDnsMemoryCache,
                localDnsPersistCache, networkKeyManager, builder.executor);
        IHttpDns httpDns = builder.httpDns;
        httpDnsFetcher = new HttpDnsFetcher(httpDnsMemoryCache,
                httpDnsPersistCache, networkKeyManager, httpDns, builder.executor);
        publicDnsFetcher = new PublicDnsFetcher(publicDnsMemoryCache,
                publicDnsPersistCache, networkKeyManager, builder.executor);
    }

    private Executor initExecutor(int corPoolSize, int maxPoolSize) {
        // Uses 8 threads and a queue of 8 * 10 = 80 tasks. When all 8 threads are busy and 80
        // tasks wait, DiscardOldestPolicy drops the oldest queued prefetch to admit the new one.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                corPoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(maxPoolSize * 10),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "DnsCacheManager");
                    }
                }, new ThreadPoolExecutor.DiscardOldestPolicy());
        // Lets idle core threads exit after 30 seconds, so the pool holds no threads between
        // bursts.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * An entry counts as usable only if its address list is non-null and has at least one address.
     */
    private boolean isAddressListValid(PcmListener dns) {
        return dns != null && dns.getAddressList() != null && dns.getAddressList().size() > 0;
    }

    /**
     * Routes a freshly looked-up entry into the memory layer that matches its source type. Type 1
     * goes to local, 2 and 5 to HTTP, and 4 to public. Any other type, or one whose layer is null
     * under the current policy, is dropped.
     */
    private void updateDnsCache(String host, PcmListener dns) {
        String networkKey = networkKeyManager.getCurrentKey();
        // Entries are keyed per network, so nothing is stored while the current network key is
        // unknown.
        if (TextUtils.isEmpty(networkKey)) {
            return;
        }
        int type = dns.getType();
        if (type == 1) {
            HttpLog.v("update local dns cache for %s : %s", networkKey, host);
            localDnsMemoryCache.update(networkKey, host, dns);
        } else if ((type == 2
                || type == 5)
                && httpDnsMemoryCache != null) {
            HttpLog.v("update http/fast dns cache for %s : %s", networkKey, host);
            httpDnsMemoryCache.update(networkKey, host, dns);
        } else if (type == 4 && publicDnsMemoryCache != null) {
            HttpLog.v("update public dns cache for %s : %s", networkKey, host);
            publicDnsMemoryCache.update(networkKey, host, dns);
        }
    }

    /**
     * Decides, after a failed call, whether the host's DNS entry should be re-fetched. Only
     * retryable network errors on a known network and host are considered. The fetch goes through
     * the source the policy prefers.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        if (!NetworkUtils.isNetworkErrnorRetryable(ioe)) {
            return;
        }
        String networkKey = networkKeyManager.getCurrentKey();
        String host = call.request().url().host();
        if (TextUtils.isEmpty(networkKey) || TextUtils.isEmpty(host)) {
            return;
        }

        // Hosts with this suffix never trigger a re-fetch.
        if (host.endsWith("videoco-internal.example")) {
            return;
        }

        HostInfoEntity hostInfoEntity = HostInfoEntity.findHostInfoEntity(hostInfoList, host);
        IDnsPrefetchCallback callback = null;
        // The callback is set only for hosts configured to be rebuilt on failure when a
        // pre-creator exists. Once the prefetch succeeds, it opens a connection with that host's
        // HTTPS and HTTP/2 flags; otherwise callback stays null.
        if (hostInfoEntity != null && hostInfoEntity.isRebuiltWhenFail()
                && connectionPreCreator != null) {
            callback = new IDnsPrefetchCallback() {
                @Override
                public void onDnsPrefetchFail(String host) {
                    HttpLog.v("failed to fetch dns for %s ", host);
                }

                @Override
                public void onDnsPrefetchSuccess(String host, PcmListener dns) {
                    HttpLog.v("success to fetch dns for %s ", host);
                    connectionPreCreator.preCreateConnection(host,
                            hostInfoEntity.isEnableHttps(), hostInfoEntity.isEnableH2());
                }
            };
        }
        // A fresh entry, non-expired by both checks, means DNS is not the likely cause, so the
        // failure is left alone.
        if (getDnsFromCache(finalMemoryCache, networkKey, host, false, httpDnsPolicy) != null &&
                !finalMemoryCache.isExpiredSystemTime(networkKey, host)) {
            //just return network error
            return;
        }
        // An unknown host always triggers a prefetch, regardless of cache age.
        if (ioe instanceof UnknownHostException) {
            HttpLog.v("callFailed, UnknownHostException, prefetch for %s : %s",
                    networkKey, host);
            if (httpDnsPolicy == 2) {
                prefetchDnsByHttpDns(host, callback);
            } else if (httpDnsPolicy == 3) {
                prefetchDnsByPublicDns(host, callback);
            } else {
                prefetchDns(host, callback);
            }
        } else if (httpDnsPolicy == 3 && publicDnsMemoryCache != null
                && publicDnsMemoryCache.isExpiredSystemTime(networkKey, host)) {
            //优先使用公共DNS，但是公共DNS缓存已经过期
            HttpLog.v("callFailed, public dns cache expired, prefetch for %s : %s",
                    networkKey, host);
            prefetchDnsByPublicDns(host, callback);
        } else if (httpDnsPolicy == 2 && httpDnsMemoryCache != null
                && httpDnsMemoryCache.isExpiredSystemTime(networkKey, host)) {
            //优先使用FastDNS，但是FastDNS缓存已经过期
            HttpLog.v("callFailed, http dns cache expired, prefetch for %s : %s",
                    networkKey, host);
            prefetchDnsByHttpDns(host, callback);
        } else if ((httpDnsPolicy == 0
                || httpDnsPolicy == 1)
                && localDnsMemoryCache.isExpiredSystemTime(networkKey, host)) {
            //优先使用本地DNS，但是本地DNS缓存已经过期
            HttpLog.v("callFailed, local dns cache expired, prefetch for %s : %s",
                    networkKey, host);
            prefetchDns(host, callback);
        } else {
            //Dns缓存没有过期，不重新解析
            HttpLog.v("callFailed, but dns cache is new for %s : %s", networkKey, host);
        }
    }

    /**
     * Rebuilds the cache chains for the new policy, always using the 600,000 ms default lifetime.
     * The previous memory layers are replaced, and the fetchers created in init keep the layers
     * they were given.
     */
    public void changeDnsPolicy(int dnsPolicy) {
        httpDnsPolicy = dnsPolicy;
        initDnsAddressCache(dnsPolicy, DNS_CACHE_EXPIRE_TIME_MS);
    }

    /**
     * Reads the entry memory layer for the current network without any network lookup. It returns
     * null on a miss or an expired entry.
     */
    @Override
    public PcmListener get(String hostName) {
        String networkKey = networkKeyManager.getCurrentKey();
        return getDnsFromCache(finalMemoryCache, networkKey, hostName, false, httpDnsPolicy);
    }

    public ConnectionPoolCleaner getConnectionPoolCleaner() {
        return connectionPoolCleaner;
    }

    public ConnectionPreCreator getConnectionPreCreator() {
        return connectionPreCreator;
    }

    /**
     * Resolution ladder: a valid fresh memory entry is returned first. If queryNetwork is true, a
     * live lookup follows and is cached when valid. If that lookup throws, a stale memory entry is
     * tried instead. Finally the persistent layer is read, ignoring expiry.
     */
    public PcmListener getDnsByPolicy(String hostName, int httpDnsPolicy, boolean queryNetwork)
            throws UnknownHostException {
        String networkKey = networkKeyManager.getCurrentKey();
        PcmListener dns = getDnsFromCache(finalMemoryCache, networkKey, hostName, false, httpDnsPolicy);
        if (isAddressListValid(dns)) {
            return dns;
        }
        boolean lookFailed = false;
        UnknownHostException unknownHostException = null;
        if (queryNetwork) {
            try {
                dns = fallbackLookup(hostName);
            } catch (UnknownHostException e) {
                lookFailed = true;
                //get dns from memory cache ignore expired again
                dns = getDnsFromCache(finalMemoryCache, networkKey, hostName, true, httpDnsPolicy);
                unknownHostException = e;
            }
            // Entries are cached only after a successful lookup with at least one address; stale
            // fallbacks are never written back.
            if (!lookFailed && isAddressListValid(dns) && networkKey != null) {
                //only cache memory cache if dns address list is valid
                updateDnsCache(hostName, dns);
            }
        }
        if (isAddressListValid(dns)) {
            return dns;
        }
        //use disk cache if fallbackLookUp and cache look up failed
        dns = getDnsFromCache(finalPersistCache, networkKey, hostName, true, httpDnsPolicy);
        if (isAddressListValid(dns)) {
            return dns;
        }
        // When every layer misses, the live lookup's own exception is rethrown in preference to a
        // generic one.
        if (unknownHostException != null) {
            throw unknownHostException;
        }
        // A non-null entry with an empty address list is returned rather than thrown, so callers
        // can receive an entry with no addresses.
        if (dns == null) {
            throw new UnknownHostException("Dns failed for " + hostName);
        }
        return dns;
    }

    public HttpDnsFetcher getHttpDnsFetcher() {
        return httpDnsFetcher;
    }

    /**
     * Adapts qyLookup to a plain address list; failures surface as UnknownHostException from
     * getDnsByPolicy.
     */
    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        PcmListener dns = qyLookup(hostName);
        return dns.getAddressList();
    }

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
        // Only 3G, 4G, 5G and Wi-Fi trigger work; other statuses leave the key and caches
        // untouched.
        if (status == NetworkUtils.NetworkStatus.MOBILE_4G
                || status == NetworkUtils.NetworkStatus.MOBILE_5G
                || status == NetworkUtils.NetworkStatus.MOBILE_3G
                || status == NetworkUtils.NetworkStatus.WIFI) {
            long currentTime = SystemClock.elapsedRealtime();
            // The network key is refreshed before any prefetch, so new answers are stored under
            // the new network.
            networkKeyManager.updateCurrentKeyAsync(currentTime);
            long last2NowTime = currentTime - lastPrefetchDnsTime.get();
            if (last2NowTime < PREFETCH_DNS_COLD_TIME) {
                HttpLog.v("prefetch dns too frequently, ignore it.");
                return;
            }
            HttpLog.v("prefetch dns");
            lastPrefetchDnsTime.set(currentTime);
            // The prefetch list holds recently looked-up hosts plus configured hosts flagged for
            // refresh, without repeating any host already in the recent set.
            Set<String> hostSet = hostCache.snapshot().keySet();
            List<String> needPrefetchDns = new ArrayList<>(hostSet);
            if (hostInfoList != null) {
                for (HostInfoEntity hostInfoEntity : hostInfoList) {
                    if (hostInfoEntity.isRefreshDnsWhenFail() &&
                            !hostSet.contains(hostInfoEntity.getHostName())) {
                        needPrefetchDns.add(hostInfoEntity.getHostName());
                    }
                }
            }
            // The callback counts one completion per host. Once all hosts have reported, it
            // rebuilds pre-created connections and notifies the pool cleaner.
            DnsCallbackImpl dnsCallback = new DnsCallbackImpl(needPrefetchDns.size(),
                    connectionPoolCleaner, connectionPreCreator);
            if (httpDnsPolicy == 2) {
                prefetchDnsByHttpDns(needPrefetchDns, dnsCallback);
            } else if (httpDnsPolicy == 3) {
                prefetchDnsByPublicDns(needPrefetchDns, dnsCallback);
            } else {
                prefetchDns(needPrefetchDns, dnsCallback);
            }
        }
    }

    /**
     * schemeMap is passed through unchanged; nothing happens without a pre-creator.
     */
    public void preCreateConnection(Map<String, Boolean> schemeMap) {
        HttpLog.v("preCreateConnection");
        if (connectionPreCreator == null) {
            HttpLog.e("connectionPreCreator is null, can't create connection.");
            return;
        }
        connectionPreCreator.preCreateConnection(schemeMap);
    }

    public void prefetchDns(final String hostName) {
        defaultDnsFetcher.prefetchDns(hostName);
    }

    /**
     * The policy argument chooses the fetcher and its timestamp independently of the current
     * httpDnsPolicy. After each successful prefetch, a connection is pre-created only for hosts
     * present in schemeMap, with the map's value as the HTTPS flag.
     */
    public void prefetchDnsAndCreateConn(final List<String> hostNameList,
                                         final Map<String, Boolean> schemeMap,
                                         int httpDnsPolicy) {
        AtomicLong lastPrefetchDnsTime;
        IDnsFetcher dnsFetcher;
        if (httpDnsPolicy == 2) {
            HttpLog.v("prefetchDnsAndCreateConn by http dns.");
            lastPrefetchDnsTime = lastPrefetchDnsTimeByHttpDns;
            dnsFetcher = httpDnsFetcher;
        } else if (httpDnsPolicy == 3) {
            HttpLog.v("prefetchDnsAndCreateConn by public dns.");
            lastPrefetchDnsTime = lastPrefetchDnsTimeByPublicDns;
            dnsFetcher = publicDnsFetcher;
        } else {
            HttpLog.v("prefetchDnsAndCreateConn by local dns.");
            lastPrefetchDnsTime = this.lastPrefetchDnsTime;
            dnsFetcher = defaultDnsFetcher;
        }
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        // No callback is built without a pre-creator, and prefetch failures are ignored.
        IDnsPrefetchCallback callback = connectionPreCreator != null ? new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String host, PcmListener dns) {
                if (schemeMap == null || schemeMap.isEmpty()) {
                    return;
                }
                Boolean enableHttps = schemeMap.get(host);
                if (enableHttps != null) {
                    HttpLog.v("create connection for %s", host);
                    connectionPreCreator.preCreateConnection(host, enableHttps);
                }
            }

            @Override
            public void onDnsPrefetchFail(String host) {

            }
        } : null;
        dnsFetcher.prefetchDns(hostNameList, callback);
    }

    public void prefetchDnsByHttpDns(final String hostName) {
        httpDnsFetcher.prefetchDns(hostName);
    }

    /**
     * FIXME 没有检测公共DNS的可用性
     */
    public void prefetchDnsByPublicDns(final String hostName) {
        publicDnsFetcher.prefetchDns(hostName);
    }

    /**
     * Records hosts containing either of the two listed domains in hostCache, so they are
     * re-fetched on later network changes and refreshes. Every host is then resolved under the
     * current policy, allowing a live lookup.
     */
    @Override
    public PcmListener qyLookup(String hostName) throws UnknownHostException {
        if (hostName.contains("videoco.example") || hostName.contains("videoco-intl.example")) {
            hostCache.put(hostName, hostName);
        }
        return getDnsByPolicy(hostName, httpDnsPolicy, true);
    }

    /**
     * Here the policy numbering differs from httpDnsPolicy: 1 means HTTP DNS and 2 means public
     * DNS. Recent and configured hosts are always re-fetched through local DNS. With 1 or 2, the
     * hosts already cached by that source on the current network are also re-fetched through it.
     * Otherwise those cached local hosts join the local list.
     */
    public void refreshDns(int policy) {
        // Copied into a new set so configured hosts can be added without touching the LruCache
        // snapshot.
        Set<String> hostSet = new HashSet<String>(hostCache.snapshot().keySet());
        List<String> needPrefetchDns;
        if (hostInfoList != null) {
            for (HostInfoEntity hostInfoEntity : hostInfoList) {
                hostSet.add(hostInfoEntity.getHostName());
            }
        }
        needPrefetchDns = new ArrayList<>(hostSet);
        String networkKey = networkKeyManager.getCurrentKey();
        Set<String> cacheHostSet;
        if (policy == 1) {
            cacheHostSet = httpDnsMemoryCache != null
                    ? httpDnsMemoryCache.getHostSet(networkKey) : new HashSet<String>();
        } else if (policy == 2) {
            cacheHostSet = publicDnsMemoryCache != null
                    ? publicDnsMemoryCache.getHostSet(networkKey) : new HashSet<String>();
        } else {
            cacheHostSet = localDnsMemoryCache.getHostSet(networkKey);
        }
        List<String> hostList = new ArrayList<>(cacheHostSet);
        if (policy == 1) {
            HttpLog.v("refresh dns by HttpDns...");
            prefetchDnsByHttpDns(hostList);
            prefetchDns(needPrefetchDns);
        } else if (policy == 2) {
            HttpLog.v("refresh dns by PublicDns...");
            prefetchDnsByPublicDns(hostList);
            prefetchDns(needPrefetchDns);
        } else {
            HttpLog.v("refresh dns by LocalDns...");
            needPrefetchDns.addAll(hostList);
            prefetchDns(needPrefetchDns);
        }
    }

    /**
     * Uses the same numbering as refreshDns(int): 2 is public, 1 is HTTP, anything else is local.
     */
    public void refreshDns(int refreshDnsPolicy, List<String> hostList) {
        if (refreshDnsPolicy == 2) {
            prefetchDnsByPublicDns(hostList);
        } else if (refreshDnsPolicy == 1) {
            prefetchDnsByHttpDns(hostList);
        } else {
            prefetchDns(hostList);
        }
    }

    public void setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
        this.connectionPreCreator = connectionPreCreator;
    }

    /**
     * Only the local memory layer's lifetime changes.
     */
    public void setDnsCacheExpireTimeMs(final long dnsCacheExpireTimeMs) {
        localDnsMemoryCache.setDnsCacheExpireTime(dnsCacheExpireTimeMs);
    }

    public void setFallbackDns(ComicVideoListener fallbackDns) {
        this.fallbackDns = fallbackDns;
    }

    /**
     * Changes only which branch lookups and prefetches take; the cache chains built by
     * initDnsAddressCache stay as they are, unlike with changeDnsPolicy.
     */
    public void setHttpDnsPolicy(int httpDnsPolicy) {
        this.httpDnsPolicy = httpDnsPolicy;
    }

    /**
     * Adjusts an address's priority in the preferred source's memory layer under policies 2 and 3.
     * When that source reports no success, or under policies 0 and 1, the local memory layer is
     * updated instead.
     */
    public void updateInetAddressPriority(String hostName, InetAddress address, int priority) {
        String networkKey = networkKeyManager.getCurrentKey();
        if (TextUtils.isEmpty(networkKey)) {
            return;
        }
        boolean isSuccess = false;
        if (httpDnsPolicy == 2 && httpDnsMemoryCache != null) {
            isSuccess = httpDnsMemoryCache.updateInetAddressPriority(networkKey, hostName, address, priority);
        } else if (httpDnsPolicy == 3 && publicDnsMemoryCache != null) {
            isSuccess = publicDnsMemoryCache.updateInetAddressPriority(networkKey, hostName, address, priority);
        }
        if (!isSuccess) {
            localDnsMemoryCache.updateInetAddressPriority(networkKey, hostName, address, priority);
        }
    }

    public void prefetchDns(String hostName, IDnsPrefetchCallback callback) {
        defaultDnsFetcher.prefetchDns(hostName, callback);
    }

    public void prefetchDnsByHttpDns(String hostName, IDnsPrefetchCallback callback) {
        httpDnsFetcher.prefetchDns(hostName, callback);
    }

    public void prefetchDnsByPublicDns(String hostName, IDnsPrefetchCallback callback) {
        publicDnsFetcher.prefetchDns(hostName, callback);
    }

    /**
     * Each batch prefetch stamps its source's timestamp first; the single-host variants leave the
     * timestamps alone.
     */
    public void prefetchDns(Set<String> hostSet, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostSet, callback);
    }

    public void prefetchDnsByHttpDns(List<String> hostList) {
        lastPrefetchDnsTimeByHttpDns.set(SystemClock.elapsedRealtime());
        httpDnsFetcher.prefetchDns(hostList);
    }

    public void prefetchDnsByPublicDns(List<String> hostList) {
        lastPrefetchDnsTimeByPublicDns.set(SystemClock.elapsedRealtime());
        publicDnsFetcher.prefetchDns(hostList);
    }

    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    public void prefetchDnsByHttpDns(List<String> hostList, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTimeByHttpDns.set(SystemClock.elapsedRealtime());
        httpDnsFetcher.prefetchDns(hostList, callback);
    }

    public void prefetchDnsByPublicDns(List<String> hostList, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTimeByPublicDns.set(SystemClock.elapsedRealtime());
        publicDnsFetcher.prefetchDns(hostList, callback);
    }

    public void prefetchDns(List<String> hostList, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostList, callback);
    }

    /**
     * Collects settings for build. Unset values stay null or zero: a null resolver becomes the
     * default one, a null executor becomes the built-in pool, and a zero expiry becomes 600,000
     * ms.
     */
    public static class Builder {

        ConnectionPoolCleaner connectionPoolCleaner;

        ConnectionPreCreator connectionPreCreator;

        long dnsCacheExpireTime;

        ComicVideoListener fallbackDns;

        Context context;

        Executor executor;

        IHttpDns httpDns;

        AbsLayersDnsCache httpDnsPersistCache;

        int httpDnsPolicy;

        AbsLayersDnsCache localDnsPersistCache;

        AbsLayersDnsCache publicDnsPersistCache;

        List<HostInfoEntity> hostInfoList;

        public Builder() {
            hostInfoList = null;
            context = null;
            executor = null;
        }

        public DnsCacheManager build() {
            DnsCacheManager manager = new DnsCacheManager();
            manager.init(this);
            return manager;
        }

        public Builder connectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
            this.connectionPoolCleaner = connectionPoolCleaner;
            return this;
        }

        public Builder connectionPreCreator(ConnectionPreCreator connectionPreCreator) {
            this.connectionPreCreator = connectionPreCreator;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder dnsCacheExpiredTime(long dnsCacheExpireTime) {
            this.dnsCacheExpireTime = dnsCacheExpireTime;
            return this;
        }

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder fallbackDns(ComicVideoListener fallbackDns) {
            this.fallbackDns = fallbackDns;
            return this;
        }

        public Builder hostInfoList(List<HostInfoEntity> hostInfoList) {
            this.hostInfoList = hostInfoList;
            return this;
        }

        public Builder httpDns(IHttpDns httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public Builder httpDnsPersistCache(AbsLayersDnsCache httpDnsPersistCache) {
            this.httpDnsPersistCache = httpDnsPersistCache;
            return this;
        }

        public Builder httpDnsPolicy(int policy) {
            this.httpDnsPolicy = policy;
            return this;
        }

        public Builder localDnsPersistCache(AbsLayersDnsCache localDnsPersistCache) {
            this.localDnsPersistCache = localDnsPersistCache;
            return this;
        }

        public Builder publicDnsPersistCache(AbsLayersDnsCache publicDnsPersistCache) {
            this.publicDnsPersistCache = publicDnsPersistCache;
            return this;
        }

    }

    /**
     * Tracks completion of a batch prefetch, where sum is the number of hosts in the batch.
     * Success and failure count alike.
     */
    public static class DnsCallbackImpl implements IDnsPrefetchCallback {

        private AtomicInteger num = new AtomicInteger(0);

        private ConnectionPoolCleaner connectionPoolCleaner;

        private ConnectionPreCreator connectionPreCreator;

        private int sum = 0;

        public DnsCallbackImpl(int sum, ConnectionPoolCleaner connectionPoolCleaner,
                               ConnectionPreCreator connectionPreCreator) {
            this.sum = sum;
            this.connectionPoolCleaner = connectionPoolCleaner;
            this.connectionPreCreator = connectionPreCreator;
        }

        /**
         * Fires on every callback once the count reaches sum. With sum 3, the third callback
         * evicts backup connections, pre-creates new ones and notifies the pool cleaner, and any
         * further callback would repeat that.
         */
        public void checkFinished() {
            if (num.get() >= sum) {
                if (connectionPreCreator != null) {
                    connectionPreCreator.evictAllBackupConnections();
                    connectionPreCreator.preCreateConnection();
                }
                if (connectionPoolCleaner != null) {
                    connectionPoolCleaner.onNetworkChanged();
                }
            }
        }

        @Override
        public void onDnsPrefetchFail(String hostName) {
            num.incrementAndGet();
            checkFinished();
        }

        @Override
        public void onDnsPrefetchSuccess(String hostName, PcmListener dns) {
            num.incrementAndGet();
            checkFinished();
        }

    }

}
