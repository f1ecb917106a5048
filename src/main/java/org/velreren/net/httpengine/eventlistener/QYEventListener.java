/*
 * Collects timing and metadata for one OkHttp call from the EventListener callbacks into a
 * StatisticsEntity, and hands the result to a callback when the call ends or fails. Every event
 * goes through select, which decodes a mode from complexIndex and returns either the top-level
 * entity or a per-attempt sub-entity stored in entity.complex. Start events stamp
 * SystemClock.elapsedRealtime() and the matching end events subtract that stamp, so each end only
 * gives a real duration after its start has run on the same entity. One listener instance owns one
 * entity, and all callbacks for the call mutate it.
 */
package org.velreren.net.httpengine.eventlistener;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.QYConnUtils;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.complex.ComplexIndexHelper;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.toolbox.StringTool;

public class QYEventListener extends EventListener {
    /**
     * Receives the filled entity in callEnd and callFailed; when null, results are only reachable
     * through getStatisticsEntity.
     */
    private IQYEventListenerCallback callback;
    /**
     * Top-level record; in complex modes it also holds the per-attempt entries that select creates
     * lazily in its complex array.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    public QYEventListener() {
        this(null);
    }

    public QYEventListener(IQYEventListenerCallback callback) {
        this.callback = callback;
    }

    public void setCallback(IQYEventListenerCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the top-level record as is; calling StatisticsEntity.select() on it reduces
     * complex-mode entries to a single result.
     */
    public StatisticsEntity getStatisticsEntity() {
        return entity;
    }

    @Override
    public void dnsStart(int complexIndex, Call call, String domainName) {
        // DNS events call select without the connection flag, so in connection mode DNS timing
        // stays on the top-level entity while connect timing goes to the sub-entries.
        select(complexIndex).dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(int complexIndex, Call call, String domainName, @Nullable List<InetAddress> list) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.dnsEndTime = SystemClock.elapsedRealtime();
        // If dnsStart never ran on this entity, dnsStartTime is still 0 and the duration equals
        // the raw clock reading.
        statisticsEntity.dnsDuration = statisticsEntity.dnsEndTime - statisticsEntity.dnsStartTime;
    }

    @Override
    public void connectStart(int complexIndex, Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Connection-phase events pass true so that, in connection mode, each parallel connection
        // attempt records into its own entry.
        StatisticsEntity statisticsEntity = select(complexIndex, true);
        statisticsEntity.connectStartTime = SystemClock.elapsedRealtime();
        // A non-empty X_UPROXY request header takes priority over the socket address as the
        // recorded server IP.
        String ip = call.request().header("X_UPROXY");
        if (!TextUtils.isEmpty(ip)) {
            statisticsEntity.serverIP = ip;
        } else if (null != inetSocketAddress && inetSocketAddress.getAddress() != null) {
            statisticsEntity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
        recordDnsType(complexIndex, call);
    }

    /**
     * Only RealCall exposes getDnsType; other Call types leave dnsType untouched. It uses select
     * without the flag, so in connection mode the value lands on the top-level entity.
     */
    public void recordDnsType(int complexIndex, Call call) {
        if (call instanceof RealCall) {
            StatisticsEntity statisticsEntity = select(complexIndex);
            statisticsEntity.dnsType = ((RealCall) call).getDnsType();
        }
    }

    @Override
    public void secureConnectStart(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex, true);
        statisticsEntity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(int complexIndex, Call call, @Nullable Handshake handshake) {
        StatisticsEntity statisticsEntity = select(complexIndex, true);
        // TLS version and cipher are stored by their Java names; requestHeadersStart may write
        // them again from the connection's handshake.
        statisticsEntity.tlsVersion = handshake.tlsVersion().javaName();
        statisticsEntity.cipher = handshake.cipherSuite().javaName();
        statisticsEntity.secureConnectEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.secureConnectDuration = statisticsEntity.secureConnectEndTime -
                statisticsEntity.secureConnectStartTime;
    }

    @Override
    public void connectEnd(int complexIndex, Call call,
                           InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                           @Nullable Protocol protocol) {
        StatisticsEntity statisticsEntity = select(complexIndex, true);
        statisticsEntity.connectEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.connectDuration = statisticsEntity.connectEndTime - statisticsEntity.connectStartTime;
        // StringTool.getProtocol turns the possibly null negotiated protocol into the stored
        // string.
        statisticsEntity.protocol = StringTool.getProtocol(protocol);
    }

    @Override
    public void connectFailed(int complexIndex, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                              @Nullable Protocol protocol, @Nullable IOException e) {
        // Records the same end time and duration as connectEnd, so a failed attempt still has a
        // connect duration.
        StatisticsEntity statisticsEntity = select(complexIndex, true);
        statisticsEntity.connectEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.connectDuration = statisticsEntity.connectEndTime - statisticsEntity.connectStartTime;
        statisticsEntity.protocol = StringTool.getProtocol(protocol);
        // In connection mode this errno sits on the attempt's sub-entry; StatisticsEntity.select
        // copies it to the top level only while the top-level errno is still 0.
        if (e instanceof SocketTimeoutException) {
            statisticsEntity.errno = 80010702;
        } else if (e instanceof ConnectException) {
            statisticsEntity.errno = 80010501;
        }
    }

    @Override
    public void requestHeadersStart(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.requestHeaderStartTime = SystemClock.elapsedRealtime();
        RealConnection connection = QYConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            // streamNum is the number of stream allocations sharing this connection at the moment
            // headers start.
            statisticsEntity.streamNum = connection.allocations.size();
            statisticsEntity.networkType = connection.getNetworkType();
            // Re-reading the handshake here fills TLS details when the secure-connect events did
            // not run on this entity.
            Handshake handshake = connection.handshake();
            if (handshake != null) {
                statisticsEntity.tlsVersion = handshake.tlsVersion().javaName();
                statisticsEntity.cipher = handshake.cipherSuite().javaName();
            }
        }
        recordDnsType(complexIndex, call);
    }

    @Override
    public void requestHeadersEnd(int complexIndex, Call call, Request request) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        // Falls back when serverIP is still empty on this entity, as when no connectStart filled
        // it: first the X_UPROXY header, then the route address from getServerIp, which may be
        // null.
        if (TextUtils.isEmpty(statisticsEntity.serverIP)) {
            String ip = call.request().header("X_UPROXY");
            if (!TextUtils.isEmpty(ip)) {
                statisticsEntity.serverIP = ip;
            } else {
                statisticsEntity.serverIP = getServerIp(call);
            }
        }
        // Protocol is taken from the live connection only when the connect events left it empty.
        if (TextUtils.isEmpty(statisticsEntity.protocol) &&
                Internal.instance.streamAllocation(call) != null &&
                Internal.instance.streamAllocation(call).connection() != null) {
            statisticsEntity.protocol = StringTool.getProtocol(Internal.instance.streamAllocation(call).connection().protocol());
        }
        // byteCount is the encoded size of the header block, not counting any body.
        statisticsEntity.requestHeaderLength = request.headers().byteCount();
        statisticsEntity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.requestHeaderDuration = statisticsEntity.requestHeaderEndTime -
                statisticsEntity.requestHeaderStartTime;
        statisticsEntity.method = request.method();
        statisticsEntity.host = request.url().host();
        statisticsEntity.scheme = request.url().scheme();
        statisticsEntity.connAlive = request.header("Connection"); // 记录连接是否需要长连接，其实主要是在用http1.1协议才有效，
        // 因为http2协议默认是总会复用tcp的
    }

    /**
     * Walks streamAllocation → connection → route → socket address and returns null at the first
     * missing link or when the address has no InetAddress.
     */
    private String getServerIp(Call call) {
        InetSocketAddress addr;
        if (Internal.instance.streamAllocation(call) == null ||
                null == Internal.instance.streamAllocation(call).connection() ||
                null == Internal.instance.streamAllocation(call).connection().route()) {
            return null;
        }
        addr = Internal.instance.streamAllocation(call).connection().route().socketAddress();
        if (addr != null && addr.getAddress() != null) {
            return addr.getAddress().getHostAddress();
        }
        return null;
    }

    @Override
    public void requestBodyStart(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(int complexIndex, Call call, long byteCount) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.requestBodyEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.requestBodyDuration = statisticsEntity.requestBodyEndTime -
                statisticsEntity.requestBodyStartTime;
        statisticsEntity.requestBodyLength = byteCount;
    }

    @Override
    public void responseHeadersStart(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(int complexIndex, Call call, Response response) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.responseHeaderDuration = statisticsEntity.responseHeaderEndTime -
                statisticsEntity.responseHeaderStartTime;
        statisticsEntity.respCode = response.code();
        statisticsEntity.respComp = response.header("content-encoding");
        statisticsEntity.responseHeaderLength = response.headers().byteCount();
        // requestBodyEndTime stays 0 unless requestBodyEnd ran, which is how the branch detects a
        // body. Example: body finished at 1000 ms and response headers ended at 1150 ms gives a
        // latency of 150 ms.
        if (statisticsEntity.requestBodyEndTime != 0) {
            // 有请求体
            statisticsEntity.networkLatency = statisticsEntity.responseHeaderEndTime - statisticsEntity
                    .requestBodyEndTime;
        } else {
            // 无请求体
            statisticsEntity.networkLatency = statisticsEntity.responseHeaderEndTime - statisticsEntity
                    .requestHeaderEndTime;
        }
    }

    @Override
    public void responseBodyStart(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(int complexIndex, Call call, long byteCount) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        // byteCount is the number of body bytes OkHttp reports as read.
        statisticsEntity.responseBodyLength = byteCount;
        statisticsEntity.responseBodyEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.responseBodyDuration = statisticsEntity.responseBodyEndTime -
                statisticsEntity.responseBodyStartTime;
    }

    @Override
    public void callStart(int complexIndex, Call call) {
        if (entity.callStartTime <= 0) {
            entity.callStartTime = SystemClock.elapsedRealtime();
        }
        StatisticsEntity statisticsEntity = select(complexIndex);
        // The X-B3-TraceId header value is stored as given; it is null when the request lacks it.
        statisticsEntity.traceId = call.request().header("X-B3-TraceId");
        statisticsEntity.url = StringTool.getUrl(call);
        // Host, path and query are parsed from the URL here; requestHeadersEnd later overwrites
        // host with the request URL's host.
        if (!TextUtils.isEmpty(statisticsEntity.url)) {
            Uri uri = Uri.parse(statisticsEntity.url);
            statisticsEntity.host = uri.getHost();
            statisticsEntity.path = uri.getPath();
            statisticsEntity.queryParam = StringTool.getQueryParam(statisticsEntity.url);
        }
        statisticsEntity.callStartTime = entity.callStartTime;
    }

    @Override
    public void callEnd(int complexIndex, Call call) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.callEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.callDuration = statisticsEntity.callEndTime - statisticsEntity.callStartTime;
        // The entity passed is the one select picks; in request mode that is the attempt's
        // sub-entry, not the top-level record.
        if (callback != null) {
            callback.handle(call, statisticsEntity, null);
        }
    }

    @Override
    public void callFailed(int complexIndex, Call call, IOException ioe) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        statisticsEntity.callEndTime = SystemClock.elapsedRealtime();
        statisticsEntity.callDuration = statisticsEntity.callEndTime - statisticsEntity.callStartTime;
        statisticsEntity.exception = ioe;
        // Error classification runs after the exception is stored and does nothing if
        // connectFailed already set a code on this entity.
        setErrno(statisticsEntity, ioe);
        if (callback != null) {
            callback.handle(call, statisticsEntity, ioe);
        }
    }

    /**
     * Each redirect or follow-up adds one JSON object holding the new URL and a wall-clock
     * timestamp. A JSONException only prints a stack trace and the entry is dropped.
     */
    @Override
    public void followUpRequest(int complexIndex, Request newRequest) {
        StatisticsEntity statisticsEntity = select(complexIndex);
        String url = newRequest.url().toString();
        if (statisticsEntity.followUpInfo == null) {
            statisticsEntity.followUpInfo = new JSONArray();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("timestamp", System.currentTimeMillis());
            statisticsEntity.followUpInfo.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first non-zero errno wins. Order matters: BindException, ConnectException,
     * NoRouteToHostException and PortUnreachableException extend SocketException, so they must be
     * tested before the SocketException branch or they would get its code.
     */
    private void setErrno(StatisticsEntity statisticsEntity, IOException ioe) {
        if (statisticsEntity.errno != 0) {
            return;
        }
        if (ioe instanceof SocketTimeoutException) {
            // A timeout after responseHeadersEnd stamped its time gets a different code from one
            // before the headers arrived.
            if (statisticsEntity.responseHeaderEndTime > 0) {
                statisticsEntity.errno = 80010704;
            } else {
                statisticsEntity.errno = 80010701;
            }
        } else if (ioe instanceof UnknownHostException) {
            statisticsEntity.errno = 80010301;
        } else if (ioe instanceof BindException) {
            statisticsEntity.errno = 80010401;
        } else if (ioe instanceof ConnectException) {
            statisticsEntity.errno = 80010501;
        } else if (ioe instanceof SSLException) {
            statisticsEntity.errno = 80010601;
        } else if (ioe instanceof HttpRetryException) {
            statisticsEntity.errno = 80010801;
        } else if (ioe instanceof NoRouteToHostException) {
            statisticsEntity.errno = 80010901;
        } else if (ioe instanceof PortUnreachableException) {
            statisticsEntity.errno = 80001001;
        } else if (ioe instanceof ProtocolException) {
            statisticsEntity.errno = 80011101;
        } else if (ioe instanceof SocketException) {
            statisticsEntity.errno = 80011201;
        } else if (ioe instanceof UnknownServiceException) {
            statisticsEntity.errno = 80011301;
        } else {
            statisticsEntity.errno = 80010101;
        }
    }

    @Override
    public void onComplexFinish(int winnerIndex, Call call) {
        // Only the winner's index is stored. StatisticsEntity.select later uses it to pick
        // complex[winnerIndex - 1].
        entity.complexWinnerIndex = winnerIndex;
    }

    /**
     * get StatisticsEntity user want,do not need to care about complex mode
     *
     * @param complexIndex
     * @return
     */
    private StatisticsEntity select(int complexIndex) {
        return select(complexIndex, false);
    }

    /**
     * get StatisticsEntity user want,do not need to care about complex mode
     *
     * @param complexIndex
     * @param consideredConnectionMode true:need consider connection mode;false: not necessary
     * @return
     */
    private StatisticsEntity select(int complexIndex, boolean consideredConnectionMode) {
        // The first positive mode seen is kept on the top-level entity; later events do not change
        // it.
        int complexType = ComplexIndexHelper.mode(complexIndex);
        if (entity.complexType <= 0) {
            entity.complexType = complexType;
        }
        // Request mode always routes to a sub-entry. Connection mode does so only for
        // connection-phase events that pass true; everything else goes to the top-level entity.
        boolean needSelect =
                (complexType == ComplexIndexHelper.COMPLEX_MODE_CONNECTION && consideredConnectionMode) ||
                        complexType == ComplexIndexHelper.COMPLEX_MODE_REQUEST;
        if (needSelect) {
            // The first sub-entry created marks the start of the whole complex group.
            if (entity.complexStartTime <= 0) {
                entity.complexStartTime = SystemClock.elapsedRealtime();
            }
            // The index from getIndex is treated as starting at 1, so slot = index - 1 within the
            // ten-slot array.
            StatisticsEntity statisticsEntity = entity.complex[ComplexIndexHelper.getIndex(complexIndex) - 1];
            if (statisticsEntity == null) {
                statisticsEntity = new StatisticsEntity();
                statisticsEntity.complexType = complexType;
                statisticsEntity.complexStartTime = SystemClock.elapsedRealtime();
                // Example: group start at 5000 ms and this entry created at 5030 ms gives a
                // complexWaitDuration of 30 ms.
                statisticsEntity.complexWaitDuration = statisticsEntity.complexStartTime - entity.complexStartTime;
                entity.complex[ComplexIndexHelper.getIndex(complexIndex) - 1] = statisticsEntity;
            }
            return statisticsEntity;
        } else {
            return entity;
        }
    }

}
