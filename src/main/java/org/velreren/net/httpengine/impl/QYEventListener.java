/*
 * Records how long each phase of an OkHttp call takes, using EventListener callbacks, and logs the
 * result. Each *Start callback stamps a start time into the shared StatisticsEntity. The matching
 * *End callback stamps the end time and stores end minus start as that phase's duration, so each
 * duration is only meaningful if its start callback ran first. The entity is created once per
 * listener and is never reset. connectFailed, callEnd and callFailed each print its current
 * contents through HttpLog.d.
 */
package org.velreren.net.httpengine.impl;

import android.os.SystemClock;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.HttpLog;

public class QYEventListener extends EventListener {

    /**
     * All callbacks write into this one record. Phases that OkHttp skips, such as DNS and connect
     * on a pooled connection, keep the zeros they started with and print as duration 0, unless an
     * earlier call on this listener wrote them.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    @Override
    public void callStart(Call call) {
        entity.url = call.request().url().toString();
        // elapsedRealtime counts monotonic milliseconds since boot, so differences are not
        // affected by wall-clock changes. For example, a start of 1000 and an end of 1180 give
        // 180.
        entity.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        entity.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        entity.dnsEndTime = SystemClock.elapsedRealtime();
        // Example: dnsStart stamped at 5000 and dnsEnd at 5032 give a dnsDuration of 32.
        entity.dnsDuration = entity.dnsEndTime - entity.dnsStartTime;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        entity.connectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectStart(Call call) {
        // This only fires for TLS connections and is nested between connectStart and connectEnd,
        // so connectDuration includes the secure-connect time.
        entity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        entity.secureConnectEndTime = SystemClock.elapsedRealtime();
        entity.secureConnectDuration = entity.secureConnectEndTime - entity.secureConnectStartTime;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
    }


    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // A failed attempt still records its duration and logs a snapshot. If OkHttp then tries
        // another route, the next connectStart overwrites the start stamp and later callbacks
        // overwrite these values.
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;

        HttpLog.d("Statistics: " + entity.toString());
    }

    @Override
    public void requestHeadersStart(Call call) {
        entity.requestHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        entity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entity.requestHeaderDuration = entity.requestHeaderEndTime - entity.requestHeaderStartTime;
    }

    @Override
    public void requestBodyStart(Call call) {
        entity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        entity.requestBodyEndTime = SystemClock.elapsedRealtime();
        // requestBodyStart and requestBodyEnd only fire when the request has a body. The byteCount
        // is not recorded.
        entity.requestBodyDuration = entity.requestBodyEndTime - entity.requestBodyStartTime;
    }

    @Override
    public void responseHeadersStart(Call call) {
        entity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        entity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entity.responseHeaderDuration = entity.responseHeaderEndTime - entity.responseHeaderStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        entity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        entity.responseBodyEndTime = SystemClock.elapsedRealtime();
        entity.responseBodyDuration = entity.responseBodyEndTime - entity.responseBodyStartTime;
    }

    @Override
    public void callEnd(Call call) {
        entity.callEndTime = SystemClock.elapsedRealtime();
        // callDuration spans the whole call from callStart, so it covers every phase above.
        entity.callDuration = entity.callEndTime - entity.callStartTime;

        HttpLog.d("Statistics: " + entity.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Failed calls are timed and logged the same way as successful ones. The exception itself
        // is left out of the output.
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;

        HttpLog.d("Statistics: " + entity.toString());
    }


}
