/*
 * Opens connections ahead of use and hands them to a QYConnectionPool as backup connections.
 * Targets come from a caller-supplied host or host map, or from connections already in the main
 * pool. For each host the first address in the DNS cache is used. Work runs on an executor; by
 * default this is a bounded pool sized from the pool's idle-connection limit that drops the oldest
 * queued task when full. The async paths first skip targets that already have a healthy
 * connection. Every path builds an Address, Route and RealConnection, connects it, and closes the
 * socket if the pool refuses it.
 */
package okhttp3;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteException;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.IDnsCache;

import qiyi.extension.QYInetSocketAddress;
import qiyi.extension.d;

public class ConnectionPreCreator {

    final QYConnectionPool connectionPool;

    /**
     * Supplies the timeouts, TLS settings, DNS, socket factory and proxy settings for every new
     * connection; setOkHttpClient replaces it for later connections.
     */
    OkHttpClient okHttpClient;

    /**
     * May be null; in that case every preCreateConnection overload returns without connecting.
     */
    IDnsCache dnsCache;

    private Executor threadPoolExecutor;

    public ConnectionPreCreator(OkHttpClient okHttpClient, IDnsCache dnsCache,
                                Executor threadPoolExecutor){
        // Casts the client's own pool, so a client whose pool is not a QYConnectionPool throws
        // ClassCastException here.
        this(okHttpClient, (QYConnectionPool) okHttpClient.connectionPool(), dnsCache,
                threadPoolExecutor);
    }

    public ConnectionPreCreator(OkHttpClient okHttpClient, QYConnectionPool connectionPool,
                                IDnsCache dnsCache, Executor threadPoolExecutor){
        this.okHttpClient = okHttpClient;
        this.dnsCache = dnsCache;
        this.connectionPool = connectionPool;
        this.threadPoolExecutor = threadPoolExecutor;
        // Must run after connectionPool is assigned, because the default executor is sized from
        // that pool.
        createDefaultExecutor();
    }

    private void createDefaultExecutor() {

        if (threadPoolExecutor == null) {
            // The thread count equals the pool's idle-connection limit, and the queue holds four
            // times that: a limit of 5 gives 5 threads and 20 queued tasks. A limit of 0 or less
            // makes the executor or queue constructor throw IllegalArgumentException.
            int MAX_THREAD_COUNT = connectionPool.getMaxIdleConnections();

            int BACKUP_QUEUE_CAPACITY = MAX_THREAD_COUNT * 4;
            int KEEP_ALIVE_TIME = 30;
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT,
                    MAX_THREAD_COUNT,
                    KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(BACKUP_QUEUE_CAPACITY),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "ConnectionPreCreator");
                        }
                    },
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            // Lets even core threads exit after 30 idle seconds, so an idle creator holds no
            // threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            this.threadPoolExecutor = threadPoolExecutor;
        }
    }

    /**
     * Scans a snapshot of the main pool, matching the address's host name against each
     * connection's URL host; isHealthy(false) is the lighter health check. getHostName may do a
     * reverse lookup if the address has no stored name.
     */
    private boolean isContainHealthyConnection(InetAddress ip){
        Object objects[] = connectionPool.copyConnectionPool();
        for (Object object : objects) {
            if (object != null) {
                RealConnection connectionTemp = (RealConnection) object;
                if(ip.getHostName().equals(connectionTemp.route().address().url().host()) &&
                        connectionTemp.isHealthy(false)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isContainHealthyConnection, but over the backup pool.
     */
    private boolean isBackupContainHealthyConnection(InetAddress ip){
        Object objects[] = connectionPool.copyBackupConnectionPool();
        for (Object object : objects) {
            if (object != null) {
                RealConnection connectionTemp = (RealConnection) object;
                if(ip.getHostName().equals(connectionTemp.route().address().url().host()) &&
                        connectionTemp.isHealthy(false)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the old connection's address, proxy and port and swaps in only the new IP. Returns
     * null if the old route or its URL is missing.
     */
    private RealConnection createAndConnectConnection(RealConnection oldConnection, InetAddress inetAddress,
                                                      int dnsType, int allocationLimit){
        Route route = oldConnection.route();
        if(route == null){
            return null;
        }
        Address address = route.address();

        if (address == null || address.url() == null) {
            return null;
        }
        int port = address.url().port();
        QYInetSocketAddress qyInetSocketAddress =
                new QYInetSocketAddress(inetAddress, port, dnsType);
        return createAndConnectConnection(address,route.proxy(),qyInetSocketAddress,allocationLimit);
    }

    /**
     * Builds a fresh address for the host. An empty host name falls back to the IP's host name,
     * and the port is 80 for plain and 443 for https.
     */
    private RealConnection createAndConnectConnection(String hostName, InetAddress inetAddress, int dnsType,
                                                      boolean https, boolean enableHttp2, int allocationLimit) {
        if (TextUtils.isEmpty(hostName)) {
            hostName = inetAddress.getHostName();
        }

        int port = getDefaultPort(https);
        Address address = createAddress(hostName, port, https, enableHttp2);
        Proxy proxy = createProxy(address);
        QYInetSocketAddress qyInetSocketAddress =
                new QYInetSocketAddress(inetAddress, port, dnsType);

        return createAndConnectConnection(address,proxy,qyInetSocketAddress,allocationLimit);
    }

    /**
     * Connects on the calling thread using the client's timeouts and ping interval.
     * IllegalStateException and RouteException are printed and turned into a null result; any
     * other exception propagates to the caller.
     */
    private RealConnection createAndConnectConnection(Address address, Proxy proxy,
                                                      InetSocketAddress qyInetSocketAddress, int allocationLimit){
        HttpLog.v("create connection for %s", address.url.host);

        Route route = new Route(address, proxy, qyInetSocketAddress);
        RealConnection connection = new RealConnection(connectionPool, route);
        try {
            connection.connect(okHttpClient.connectTimeout, okHttpClient.readTimeout, okHttpClient.writeTimeout,
                    okHttpClient.pingInterval, allocationLimit, false, null, EventListener.NONE);
            // Stamps the idle start so that pool idle-time eviction counts from the moment the
            // connection was made.
            connection.idleAtNanos = System.nanoTime();
            return connection;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RouteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Address createAddress(String hostName, int port, boolean https, boolean enableHttp2) {
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        CertificatePinner certificatePinner = null;
        // TLS factory, verifier and pinner are set only for https; left null, they produce a
        // cleartext address.
        if (https) {
            sslSocketFactory = okHttpClient.sslSocketFactory;
            hostnameVerifier = okHttpClient.hostnameVerifier;
            certificatePinner = okHttpClient.certificatePinner;
        }

        List<Protocol> protocols;
        if (enableHttp2) {
            // With HTTP/2 enabled, h2 is offered first with HTTP/1.1 as fallback; otherwise only
            // HTTP/1.1 is offered.
            protocols = Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1);
        } else {
            protocols = Util.immutableList(Protocol.HTTP_1_1);
        }

        Address address = new Address(hostName, port, okHttpClient.dns, okHttpClient.socketFactory,
                sslSocketFactory, hostnameVerifier, certificatePinner, okHttpClient.proxyAuthenticator,
                okHttpClient.proxy, protocols, okHttpClient.connectionSpecs, okHttpClient.proxySelector);

        return address;
    }

    /**
     * The client's explicit proxy wins; otherwise the selector's first choice is used, and an
     * empty or null selection means a direct connection.
     */
    private Proxy createProxy(Address address) {
        Proxy proxy;
        if (address.proxy() != null) {
            proxy = address.proxy();
        } else {
            List<Proxy> proxies = address.proxySelector().select(address.url().uri());
            if (proxies != null && !proxies.isEmpty()) {
                proxy = proxies.get(0);
            } else {
                proxy = Proxy.NO_PROXY;
            }
        }
        return proxy;
    }

    private int getDefaultPort(boolean https) {
        int port = 80;
        if (https) {
            port = 443;
        }
        return port;
    }

    /**
     * Refreshes one existing connection onto a new IP at background thread priority. It does
     * nothing if the old connection is still healthy or the backup pool already has a healthy
     * connection for that IP. The new connection inherits the old one's allocation limit.
     */
    public void createAndConnectConnectionAsync(final RealConnection oldConnection, final InetAddress inetAddress, final int dnsType){
        threadPoolExecutor
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process
                                .setThreadPriority(
                                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        if (oldConnection.isHealthy(false) || isBackupContainHealthyConnection(inetAddress)) {
                            return;
                        }
                        RealConnection connection = createAndConnectConnection(oldConnection,inetAddress,dnsType,oldConnection.allocationLimit);
                        if (connection != null) {
                            boolean result = connectionPool.addBackupConnection(connection);
                            // A connection the pool refuses is nobody's to close, so its socket is
                            // closed here to avoid leaking it.
                            if (!result) {
                                Util.closeQuietly(connection.socket());
                            }
                        }
                    }
                });
    }



    /**
     * Defaults to enabling HTTP/2.
     */
    public void preCreateConnection(String host, Boolean https){
        preCreateConnection(host,https,true);
    }

    public void preCreateConnection(String host, Boolean https, boolean enableHttp2){
        // A null https flag means the scheme is unknown, so the host is skipped; the map overload
        // relies on this for null values.
        if (TextUtils.isEmpty(host) || https == null) {
            return;
        }

        d dnsAddressList = null;

        if (dnsCache != null) {
            dnsAddressList = dnsCache.get(host);
        }

        if (dnsAddressList == null || dnsAddressList.b() == null ||
                dnsAddressList.b().size() <= 0) {
            return;
        }
        // Only the first cached address is tried; the rest of the list is ignored.
        InetAddress inetAddress = dnsAddressList.b().get(0);

        createAndConnectConnectionAsync(host, inetAddress, dnsAddressList.a(), https, enableHttp2);
    }

    /**
     * Each map value is that host's https flag; a null or empty map is only logged.
     */
    public void preCreateConnection(Map<String, Boolean> hostList){
        if(hostList == null || hostList.isEmpty()){
            HttpLog.e("connection map is empty, ignore.");
            return;
        }
        Set<String> set = hostList.keySet();
        for(String host : set){
            preCreateConnection(host,hostList.get(host));
        }
    }

    /**
     * Walks a snapshot of the main pool and queues an async refresh for each connection whose host
     * has a non-empty DNS cache entry, using that entry's first address.
     */
    public void preCreateConnection(){
        HttpLog.v("preCreateConnection...");
        Object[] connections = connectionPool.copyConnectionPool();
        for(Object connection : connections){
            if (connection != null) {
                RealConnection conn = (RealConnection) connection;
                String host = ConnUtils.getHostName(conn);
                d dnsAddress = null;
                if(dnsCache != null){
                    dnsAddress = dnsCache.get(host);
                }
                if(dnsAddress != null && dnsAddress.b() != null &&
                        dnsAddress.b().size() > 0){
                    createAndConnectConnectionAsync((RealConnection) connection,
                            dnsAddress.b().get(0),dnsAddress.a());

                }

            }
        }
    }

    /**
     * Uses an allocation limit of 8, the same value the host-based async path uses.
     */
    public void createAndConnectConnectionSync(String host, InetAddress inetAddress,
                                               int dnsType, boolean https, boolean enableHttp2) {
        createAndConnectConnectionSync(host, inetAddress, dnsType, https, enableHttp2, 8);
    }

    /**
     * Blocks the caller for the whole connect. Unlike the async paths, it does not check for an
     * existing healthy connection first, so it can add a backup even when one already exists.
     */
    public void createAndConnectConnectionSync(String host, InetAddress inetAddress,
                                          int dnsType, boolean https, boolean enableHttp2,
                                          int allocationLimit){
        RealConnection connection = createAndConnectConnection(host, inetAddress, dnsType, https, enableHttp2,
                allocationLimit);
        if (connection != null) {
            boolean result = connectionPool.addBackupConnection(connection);
            if (!result) {
                Util.closeQuietly(connection.socket());
                HttpLog.v("failed to add connection for %s",inetAddress.getHostName());
            }
        } else {
            HttpLog.v("failed to create connection for %s",inetAddress.getHostName());
        }
    }

    /**
     * Skips the host when the main pool, not the backup pool, already has a healthy connection for
     * it; otherwise it connects with an allocation limit of 8 on the executor.
     */
    public void createAndConnectConnectionAsync(final String host, final InetAddress inetAddress, final int dnsType, final boolean https , final boolean enableHttp2) {
        threadPoolExecutor
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process
                                .setThreadPriority(
                                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        if (isContainHealthyConnection(inetAddress)) {
                            HttpLog.v("already contains connection for %s, not create connection",inetAddress.getHostName());
                            return;
                        }
                        RealConnection connection = createAndConnectConnection(host, inetAddress, dnsType, https,enableHttp2, 8);
                        if (connection != null) {
                            boolean result = connectionPool.addBackupConnection(connection);
                            if (!result) {
                                Util.closeQuietly(connection.socket());
                            }
                        } else {
                            HttpLog.v("failed to create connection for %s",inetAddress.getHostName());
                        }
                    }
                });
    }

    /**
     * Affects only connections created after the call; the executor and pool stay as they were.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public IDnsCache getDnsCache() {
        return dnsCache;
    }

    public void setDnsCache(IDnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    public QYConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Executor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Clears only the backup pool; main-pool connections are untouched.
     */
    public void evictAllBackupConnections(){
        connectionPool.evictAllBackupConnections();
    }

}
