/*
 * OkHttp listener whose fields hold the connection, server address and host name seen in earlier
 * events. callFailed and callSuccess use those fields to report that address to a DnsCacheManager
 * with priority 1 or 2. connectStart, connectFailed and requestHeadersStart fill the fields, so
 * the report is sent only if one of them ran first and recorded a host name. callFailed may also
 * stop new HTTP/2 streams on the recorded connection when the matching constructor flag is set.
 */
package org.velreren.net.httpengine.eventlistener;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.ConnUtils;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.RealCall;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.DnsCacheManager;

public class FailRateListener extends EventListener {

    private boolean releaseH2OnTimeout = false;
    private boolean releaseH2OnCancel = false;

    /**
     * Written by connectStart and requestHeadersStart and read by releaseH2Connection. While it is
     * null, callFailed releases nothing.
     */
    private RealConnection connection = null;
    private InetAddress serverIp = null;
    private String hostName = null;
    private DnsCacheManager dnsCacheManager = null;

    public FailRateListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout) {
        this.releaseH2OnCancel = releaseH2OnCancel;
        this.releaseH2OnTimeout = releaseH2OnTimeout;
    }

    public FailRateListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout, DnsCacheManager dnsCacheManager) {
        this.releaseH2OnCancel = releaseH2OnCancel;
        this.releaseH2OnTimeout = releaseH2OnTimeout;
        this.dnsCacheManager = dnsCacheManager;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Timeouts release the connection when releaseH2OnTimeout is set. Stream resets release it
        // only with releaseH2OnCancel and an error code of CANCEL; other reset codes fall through.
        if (releaseH2OnTimeout && (ioe instanceof SocketTimeoutException)) {
            HttpLog.v("release h2 on SocketTimeoutException");
            releaseH2Connection(call);
        } else if (releaseH2OnCancel && (ioe instanceof StreamResetException)) {
            StreamResetException exception = (StreamResetException) ioe;
            if (exception.errorCode == ErrorCode.CANCEL) {
                HttpLog.v("release h2 on StreamResetException");
                releaseH2Connection(call);
            }
        }
        // Runs after every failure, whether or not a connection was released, so the recorded
        // address is reported with priority 1.
        updateInetAddressPriority(1);
    }

    @Override
    public void callSuccess(Call call) {
        updateInetAddressPriority(2);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        // Only the address is updated. hostName keeps the value from connectStart or
        // requestHeadersStart, which must have run for this failure to reach the DNS cache.
        serverIp = inetSocketAddress.getAddress();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // The cast requires OkHttp's RealCall. When ConnUtils returns null, the earlier values are
        // kept.
        connection = ConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            serverIp = inetSocketAddress.getAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        connection = ConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            // Takes the address from the connection itself, which also covers pooled connections
            // that are reused without a connectStart event.
            serverIp = connection.getConnectionAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }

    private void releaseH2Connection(Call call) {
        // Only a multiplexed (HTTP/2) connection that passes the non-extensive health check is
        // marked. noNewStreams stops new exchanges on it, while streams already open can finish.
        if (connection != null && connection.isMultiplexed() && connection.isHealthy(false)) {
            connection.noNewStreams = true;
        }
    }

    private void updateInetAddressPriority(int priority) {
        if (!TextUtils.isEmpty(hostName) && serverIp != null && dnsCacheManager != null) {
            dnsCacheManager.updateInetAddressPriority(hostName, serverIp, priority);
        }
    }

    public void setDnsCacheManager(DnsCacheManager dnsCacheManager) {
        this.dnsCacheManager = dnsCacheManager;
    }
}
