/*
 * Serves as an OkHttp Dns. It resolves a domain through a replaceable upstream resolver, the
 * system resolver by default, and then reorders the results in place so that either IPv4 or IPv6
 * addresses come first. The constructor initializes the shared NetworkConfiguration singleton,
 * builds an OkHttpIPv6ConnectListener from its fail rate and hands both to a DnsController. The
 * same listener must be registered with the OkHttp client through getConnectListener so that
 * connection outcomes feed back into the ordering. updateData requests a fresh configuration from
 * the network.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

public class OkHttpIPv6Manager implements okhttp3.Dns {

    private static final String TAG = "OkHttpIPv6Manager";

    /**
     * Upstream resolver; while it is null, lookup uses OkHttp's Dns.SYSTEM.
     */
    private Dns proxy;
    private NetworkConfiguration networkConfiguration = null;
    private EventListener connectListener = null;
    private DnsController dnsController = null;

    public OkHttpIPv6Manager(Context context) {
        this(context, null, null, null);
    }

    public OkHttpIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public OkHttpIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder()
                                               .storage(storage)
                                               .network(network)
                                               .context(context);

        // Only the first initialization in the process takes effect, because
        // initNetworkConfiguration returns early once a context is set. Storage, network and
        // context passed to a later manager are therefore ignored.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);
        networkConfiguration = NetworkConfiguration.getInstance();

        // The fail rate is read only once, here, so a later configuration update does not change
        // this listener's threshold.
        connectListener = new OkHttpIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);

        // The cast holds because connectListener was just assigned an OkHttpIPv6ConnectListener,
        // which implements ICommonConnectListener.
        dnsController = new DnsController(context, networkConfiguration, (ICommonConnectListener) connectListener);

        DebugLog.d(TAG,  "IPv6 enable = " + networkConfiguration.isIpv6Enable());
        DebugLog.d(TAG,  "IPv6 first all = " + networkConfiguration.isIpv6FirstAll());
    }

    /**
     * if isDebug is true, will print some useful logs
     *
     * @param isDebug true print debug logs, false not
     */
    public static void setDebug(boolean isDebug) {
        // This is a static flag, so it switches logging for every manager and listener at once.
        DebugLog.debug = isDebug;
    }

    /**
     * for OK call back method
     *
     * @return EventListener
     */
    public EventListener getConnectListener() {
        return connectListener;
    }

    /**
     * return IPv6 connect timeout
     *
     * @return int
     */
    public int getIpv6ConnectTimeout() {
        return networkConfiguration.getIpv6ConnectTimeout();
    }

    @Override
    public List<InetAddress> lookup(String domain) throws UnknownHostException {
        List<InetAddress> list;
        if (proxy != null) {
            // An UnknownHostException from the resolver propagates unchanged, before any
            // reordering happens.
            list = proxy.lookup(domain);
        }else {
            list = SYSTEM.lookup(domain);
        }

        // 自定义解析域名
        dnsController.customize(list, domain);

        return list;
    }

    /**
     * Can be changed at any time and takes effect on the next lookup.
     */
    public void setProxy(Dns proxy) {
        this.proxy = proxy;
    }

    public void updateData() {
        networkConfiguration.update();
    }

}
