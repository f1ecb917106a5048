/*
 * Times each phase of an OkHttp call by writing SystemClock.elapsedRealtime stamps into one
 * StatisticsEntity as the EventListener callbacks arrive. Each end callback stores end minus start
 * as that phase's duration. Start callbacks only record a time, so a duration is meaningful only
 * if its start callback ran earlier on the same instance. Otherwise the start is still 0 and the
 * duration equals the raw end time. Server IP, protocol and cipher are picked up along the way,
 * with the connection from connectionAcquired as a fallback source. When the call ends or fails,
 * the entity is attached to the Fresco pingback record found by the request URL.
 */
package org.velreren.basecore.imageloader.statistics;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.basecore.imageloader.OkHttpClientFactory;

/**
 * okhttp 网络时间统计类
 */
public class QYEventListener extends EventListener {
    /**
     * Single mutable record shared by all callbacks and never reset, so every call reported to
     * this instance writes into the same fields and later values overwrite earlier ones.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    /** The connection the call was given (OkHttp hands it over in connectionAcquired). */
    private Connection mConnection;

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Read later in requestHeadersEnd, where it is the only source of IP and protocol when the
        // connect callbacks did not fire.
        mConnection = connection;
    }

    /**
     * Yields OkHttp's protocol identifier string, such as "h2" or "http/1.1", and passes null
     * through because connectEnd and connectFailed may report no protocol.
     */
    private String getProtocol(Protocol protocol) {
        if (protocol != null) {
            return protocol.toString();
        } else {
            return null;
        }
    }

    /**
     * Checks every link of call.request().url(), so a missing call yields a null URL instead of an
     * exception, and a null URL then finds no pingback record.
     */
    private String getUrl(Call call) {
        if (call == null || call.request() == null || call.request().url() == null) {
            return null;
        }
        return call.request().url().toString();
    }

    @Override
    public void callEnd(Call call) {
        // Example: callStart at 1000 and callEnd at 1350 elapsed-realtime ms give callDuration
        // 350.
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        // The record is looked up by the same URL string that callStart stored, so the entity is
        // attached only if the image pipeline registered a record for that exact URL.
        FrescoPingbackManager.QYFrescoPingbackInfo pingbackInfo = FrescoPingbackManager
                .getPingbackInfo(getUrl(call));
        // Marks the image as fetched over the network and clears the disk and memory source flags,
        // because a call reaching this listener was served by OkHttp.
        if (pingbackInfo != null) {
            pingbackInfo.netStatisticsEntity = entity;
            pingbackInfo.fromNetwork = true;
            pingbackInfo.fromDisk = false;
            pingbackInfo.fromMemory = false;
            pingbackInfo.fromMemory_1 = false;
        }
    }

    @Override
    public void callFailed(Call call, IOException e) {
        // OkHttp reports a cancelled call as an IOException whose message is "Canceled". Only
        // other failures trigger the domain-availability upload, and a null exception or null
        // message counts as a real failure.
        boolean isCancelRequest = e != null && e.getMessage() != null && e.getMessage().equals("Canceled");
        if (!isCancelRequest) {
            OkHttpClientFactory.uploadFPDomainAvailable();
        }
        // Mirrors callEnd, so a failed request is still recorded as a network fetch, with its
        // duration measured up to the failure.
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        FrescoPingbackManager.QYFrescoPingbackInfo pingbackInfo = FrescoPingbackManager.getPingbackInfo(getUrl(call));
        if (pingbackInfo != null) {
            pingbackInfo.netStatisticsEntity = entity;
            pingbackInfo.fromNetwork = true;
            pingbackInfo.fromDisk = false;
            pingbackInfo.fromMemory = false;
            pingbackInfo.fromMemory_1 = false;
        }
    }

    @Override
    public void callStart(Call call) {
        // Captured here so the entity carries the URL even if the call fails before any response.
        entity.url = getUrl(call);
        // Wall-clock time for reporting. Every other timestamp uses the monotonic elapsedRealtime,
        // so only elapsedRealtime values may be subtracted from one another.
        entity.callStartTimeSystem = System.currentTimeMillis();
        entity.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy, @Nullable Protocol protocol) {
        // Setting the protocol here lets requestHeadersEnd skip its connection fallback.
        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;

    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // A failed attempt still records its protocol and connect time. If OkHttp tries another
        // route, the next connectStart and connectEnd pair overwrites these values.
        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy) {
        entity.connectStartTime = SystemClock.elapsedRealtime();
        // Records the resolved address being dialed; an unresolved address leaves serverIP
        // unchanged.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName,
            @Nullable List<InetAddress> inetAddressList) {
        // DNS callbacks fire only when a new connection is resolved, so for a reused connection
        // dnsDuration stays 0.
        entity.dnsEndTime = SystemClock.elapsedRealtime();
        entity.dnsDuration = entity.dnsEndTime - entity.dnsStartTime;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        entity.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Request-body callbacks come only for requests with a body, so for a plain GET both
        // request-body fields remain 0.
        entity.requestBodyEndTime = SystemClock.elapsedRealtime();
        entity.requestBodyDuration = entity.requestBodyEndTime - entity.requestBodyStartTime;
    }

    @Override
    public void requestBodyStart(Call call) {
        entity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Header callbacks run on every call, which makes this the place where IP and protocol
        // gaps left by a reused connection are filled.
        entity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entity.requestHeaderDuration = entity.requestHeaderEndTime - entity.requestHeaderStartTime;
        // When connectStart did not run (pooled connection), the IP is read from the live
        // connection the call was given.
        if (entity.serverIP == null) {
            InetSocketAddress inetSocketAddress = mConnection == null ? null
                    : mConnection.route().socketAddress();
            if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
                entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
            }
        }
        // Applies only when no connect callback set a protocol, so a value from connectEnd is
        // never replaced.
        if (entity.protocol == null && mConnection != null){
            Protocol protocol = mConnection.protocol();
            entity.protocol = getProtocol(protocol);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        entity.requestHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        entity.responseBodyEndTime = SystemClock.elapsedRealtime();
        entity.responseBodyDuration = entity.responseBodyEndTime - entity.responseBodyStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        entity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        entity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entity.responseHeaderDuration = entity.responseHeaderEndTime - entity.responseHeaderStartTime;
        // handshake() is null for plain HTTP, which leaves cipher null. For TLS, the Java name of
        // the negotiated cipher suite is stored.
        if (response != null && response.handshake() != null
                && response.handshake().cipherSuite() != null) {
            entity.cipher = response.handshake().cipherSuite().javaName();
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        entity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // Secure-connect callbacks fire only for HTTPS on a new connection, so for HTTP or a
        // reused connection secureConnectDuration stays 0.
        entity.secureConnectEndTime = SystemClock.elapsedRealtime();
        entity.secureConnectDuration = entity.secureConnectEndTime - entity.secureConnectStartTime;
    }

    @Override
    public void secureConnectStart(Call call) {
        entity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }
}
