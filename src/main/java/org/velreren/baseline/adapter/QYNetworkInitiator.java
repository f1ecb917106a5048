package org.velreren.baseline.adapter;

import android.content.Context;

import com.velreren.net.adapter.Ipv6Config;
import com.velreren.net.adapter.dns.DeviceProperties;
import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IPv6ConnectionListener;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.Request;

/**
 * Sets the HTTP engine (org.velreren.net.Request) up for the whole process when init runs: the
 * cache folder, the sending threads, the interceptors every request passes, and the IPv6 rules —
 * the resolved addresses ordered by the IPv6 manager (ipv6Dns), IPv4 kept as fallback or not, a
 * connect timeout of its own for IPv6 addresses and a listener told of each connect and of each
 * fall back from IPv6 to IPv4.
 */
public class QYNetworkInitiator implements Ipv6Config {

    private final File mCacheDir;
    private final int mCorePoolSize;
    private final int mMaxPoolSize;
    private final List<IHttpInterceptor> mInterceptors;
    private DeviceProperties mIpv6Dns;
    private boolean mFallbackV4 = true;
    private int mIpv6ConnectTimeout;
    private IConnectionListener mConnectionListener;

    private QYNetworkInitiator(Builder builder) {
        mCacheDir = builder.cacheDir;
        mCorePoolSize = builder.corePoolSize;
        mMaxPoolSize = builder.maxPoolSize;
        mInterceptors = new ArrayList<>(builder.interceptors);
    }

    /** Orders the addresses of each host through the IPv6 manager. */
    public QYNetworkInitiator ipv6Dns(DeviceProperties deviceProperties) {
        mIpv6Dns = deviceProperties;
        return this;
    }

    @Override
    public QYNetworkInitiator ipv6SetConnTimeout(int timeoutMs) {
        mIpv6ConnectTimeout = timeoutMs;
        return this;
    }

    /** false: when a host has IPv6 addresses, only those are tried. */
    @Override
    public QYNetworkInitiator ipv6AutoFallbackV4(boolean fallback) {
        mFallbackV4 = fallback;
        return this;
    }

    @Override
    public QYNetworkInitiator ipv6ConnectionListener(IPv6ConnectionListener listener) {
        mConnectionListener = listener;
        return this;
    }

    @Override
    public void init(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .dns(new Ipv6Dns())
                .eventListenerFactory(new EventListener.Factory() {
                    @Override
                    public EventListener create(Call call) {
                        return new ConnectEvents();
                    }
                });
        if (mIpv6ConnectTimeout > 0) {
            client.socketFactory(new Ipv6TimeoutSocketFactory(mIpv6ConnectTimeout));
        }
        ThreadPoolExecutor executor = null;
        if (mCorePoolSize > 0) {
            executor = new ThreadPoolExecutor(mCorePoolSize, Math.max(mCorePoolSize, mMaxPoolSize), 60,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        Request.initEngine(client.build(), executor, mCacheDir, mInterceptors);
    }

    /** The system's addresses for a host, ordered by the IPv6 manager, IPv4 dropped when not wanted. */
    List<InetAddress> resolve(String hostname, List<InetAddress> system) {
        List<InetAddress> addresses = new ArrayList<>(system);
        if (mIpv6Dns != null) {
            mIpv6Dns.sort(addresses, hostname);
        }
        if (!mFallbackV4 && !addresses.isEmpty() && addresses.get(0) instanceof Inet6Address) {
            List<InetAddress> v6 = new ArrayList<>();
            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    v6.add(address);
                }
            }
            return v6;
        }
        return addresses;
    }

    private class Ipv6Dns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            return resolve(hostname, Dns.SYSTEM.lookup(hostname));
        }
    }

    /** One a call: the listener hears its connects, and a failed IPv6 connect followed by an IPv4 one. */
    private class ConnectEvents extends EventListener {
        private InetSocketAddress mFailedV6;
        private IOException mV6Error;

        private String tag(Call call) {
            return call.request().url().host();
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            if (mConnectionListener == null) {
                return;
            }
            mConnectionListener.connectStart(tag(call), address, proxy);
            if (mFailedV6 != null && address.getAddress() instanceof Inet4Address) {
                mConnectionListener.transferV6FallbackV4(tag(call), (Inet6Address) mFailedV6.getAddress(),
                        (Inet4Address) address.getAddress(), mV6Error);
                mFailedV6 = null;
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            if (mConnectionListener != null) {
                mConnectionListener.connectEnd(tag(call), address, proxy, protocol != null ? protocol.toString() : null);
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
            if (mConnectionListener == null) {
                return;
            }
            mConnectionListener.connectFailed(tag(call), address, proxy, protocol != null ? protocol.toString() : null, ioe);
            if (address.getAddress() instanceof Inet6Address) {
                mFailedV6 = address;
                mV6Error = ioe;
            }
        }
    }

    /** Sockets whose connect to an IPv6 address gives up after the IPv6 timeout when that is shorter. */
    public static class Ipv6TimeoutSocketFactory extends SocketFactory {
        private final SocketFactory mSystem = SocketFactory.getDefault();
        private final int mIpv6Timeout;

        public Ipv6TimeoutSocketFactory(int ipv6Timeout) {
            mIpv6Timeout = ipv6Timeout;
        }

        @Override
        public Socket createSocket() {
            return new Socket() {
                @Override
                public void connect(SocketAddress endpoint, int timeout) throws IOException {
                    if (endpoint instanceof InetSocketAddress
                            && ((InetSocketAddress) endpoint).getAddress() instanceof Inet6Address
                            && (timeout == 0 || mIpv6Timeout < timeout)) {
                        timeout = mIpv6Timeout;
                    }
                    super.connect(endpoint, timeout);
                }
            };
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return mSystem.createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return mSystem.createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return mSystem.createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return mSystem.createSocket(address, port, localAddress, localPort);
        }
    }

    public static class Builder {
        private File cacheDir;
        private int corePoolSize;
        private int maxPoolSize;
        private final List<IHttpInterceptor> interceptors = new ArrayList<>();

        /** The folder of cached answers. */
        public Builder cacheDir(File dir) {
            cacheDir = dir;
            return this;
        }

        /** The threads requests are sent on (sendRequest). */
        public Builder netThreadPoolSize(int core, int max) {
            corePoolSize = core;
            maxPoolSize = max;
            return this;
        }

        public Builder addRequestInterceptor(IHttpInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public QYNetworkInitiator build() {
            return new QYNetworkInitiator(this);
        }
    }
}
