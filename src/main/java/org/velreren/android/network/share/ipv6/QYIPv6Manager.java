/*
 * Brings the same IPv6 address ordering to a client that accepts a DeviceProperties hook. Through
 * DnsController, sort reorders an address list that the caller has already resolved for a domain.
 * Setup mirrors OkHttpIPv6Manager: it initializes the shared NetworkConfiguration singleton and
 * builds a QYIPv6ConnectListener from its fail rate. DnsController consults that listener's
 * fail-rate verdict, and getConnectListener exposes it so the caller can register it.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import com.velreren.net.adapter.dns.DeviceProperties;

import java.net.InetAddress;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

public class QYIPv6Manager implements DeviceProperties {

    private static final String TAG = "QYIPv6Manager";

    private NetworkConfiguration networkConfiguration = null;
    private QYIPv6ConnectListener connectListener = null;
    private DnsController dnsController = null;

    public QYIPv6Manager(Context context) {
        this(context, null, null, null);
    }

    public QYIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public QYIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder()
                .storage(storage)
                .network(network)
                .context(context);

        // As in the OkHttp manager, once the singleton is initialized it keeps its first storage,
        // network and context.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);
        networkConfiguration = NetworkConfiguration.getInstance();

        // The fail rate is captured once, at construction; later configuration updates do not
        // reach this listener.
        connectListener = new QYIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);

        dnsController = new DnsController(context, networkConfiguration, connectListener);

        DebugLog.d(TAG,  "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    /**
     * if isDebug is true, will print some useful logs
     *
     * @param isDebug true print debug logs, false not
     */
    public static void setDebug(boolean isDebug) {
        DebugLog.debug = isDebug;
    }

    /**
     * for QY call back method
     *
     * @return QYIPv6ConnectListener
     */
    public QYIPv6ConnectListener getConnectListener() {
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
    public void sort(List<InetAddress> addresses, String domain) {
        // Reorders the caller's list in place and returns nothing, so the caller must pass a
        // mutable list.
        dnsController.customize(addresses, domain);
    }

    public void updateData() {
        // Starts a configuration fetch whose result is handled by NetworkConfiguration's own
        // callback; the new values take effect only once that callback accepts them.
        networkConfiguration.update();
    }

}
