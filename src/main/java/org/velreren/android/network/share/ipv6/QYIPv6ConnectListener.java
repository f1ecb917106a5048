package org.velreren.android.network.share.ipv6;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.net.adapter.ipv6.IPv6ConnectionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * QY network adapter counterpart of OkHttpIPv6ConnectListener: collects per-address connect
 * outcomes for the host-level IPv6 failure rate and reports IPv6 connect failures and
 * IPv6-to-IPv4 fallbacks to the optional handler.
 */
public class QYIPv6ConnectListener implements IPv6ConnectionListener, ICommonConnectListener {

    private static final String TAG = "QYIPv6ConnectListener";

    ConnectionStatistics connectionStatistics = null;
    IIpv6ExceptionHandler exceptionHandler = null;

    public QYIPv6ConnectListener(double ipv6FailRate, IIpv6ExceptionHandler exceptionHandler) {
        connectionStatistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(String tag, InetSocketAddress address, Proxy proxy) {
    }

    @Override
    public void connectEnd(String tag, InetSocketAddress address, Proxy proxy, String protocol) {
        connectionStatistics.updateFailRateMap(address, true);
        DebugLog.d(TAG, "QY success to connect to " + address.getAddress());
    }

    @Override
    public void connectFailed(String tag, InetSocketAddress address, Proxy proxy, String protocol, IOException ioe) {
        connectionStatistics.updateFailRateMap(address, false);
        String msg = "QY failed to connect to " + address.getAddress();
        if (exceptionHandler != null && AddressUtils.isIpv6Address(address)) {
            exceptionHandler.handle(msg, ioe, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void transferV6FallbackV4(String tag, Inet6Address address6, Inet4Address address4, Exception e) {
        String msg = "QY transfer fallback from " + address6 + " to " + address4;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void connectV6FallbackV4(String tag, Inet6Address address6, Inet4Address address4, Exception e) {
        String msg = "QY connect fallback from " + address6 + " to " + address4;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        return connectionStatistics.isFailRateReasonable(host);
    }
}
