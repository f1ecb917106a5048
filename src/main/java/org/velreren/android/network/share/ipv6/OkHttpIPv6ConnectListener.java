/*
 * Receives OkHttp connection events and records each outcome, success or failure, per socket
 * address in a ConnectionStatistics built from the configured IPv6 fail rate. DnsController later
 * asks this listener, through isFailRateReasonable, whether a domain may still put IPv6 first.
 * Failed IPv6 connections and both fallback methods are also passed to the optional exception
 * handler with the category "ipv6" and an event name. Every event is written to the debug log.
 */
package org.velreren.android.network.share.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class OkHttpIPv6ConnectListener extends EventListener implements ICommonConnectListener {

    private static final String TAG = "OkHttpIPv6ConnectListener";

    /**
     * Created once in the constructor, so every event this listener receives goes into the same
     * statistics object.
     */
    ConnectionStatistics connectionStatistics = null;
    IIpv6ExceptionHandler exceptionHandler = null;

    public OkHttpIPv6ConnectListener(double ipv6FailRate, IIpv6ExceptionHandler exceptionHandler) {
        connectionStatistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // A completed connection counts as a success for its address, whichever family the address
        // belongs to.
        connectionStatistics.updateFailRateMap(inetSocketAddress, true);
        DebugLog.d(TAG, "OkHttp success to connect to " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioException) {
        // Failures are recorded for IPv4 and IPv6 addresses alike, but only IPv6 failures are
        // passed to the exception handler below.
        connectionStatistics.updateFailRateMap(inetSocketAddress, false);
        String msg = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        if (exceptionHandler != null && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(msg, ioException, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, msg);
    }

    /**
     * Reports to the handler and the log only and leaves the statistics untouched, so a fallback
     * by itself does not change the fail rate.
     */
    public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        String msg = "OkHttp connect fallback from " + inet6Address + " to " + inet4Address;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    /**
     * Delegates to the statistics; DnsController calls this with the domain being resolved.
     */
    @Override
    public boolean isFailRateReasonable(String host) {
        return connectionStatistics.isFailRateReasonable(host);
    }

    public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        String msg = "OkHttp transfer fallback from " + inet6Address + " to " + inet4Address;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }
}
