/*
 * Fans each OkHttp event out to an ordered list of listeners. The constructor seeds the list with
 * a new QYEventListener, whose StatisticsEntity callers read through getStatisticsEntity.
 * registerCoreEventListener appends more listeners, which OkHttpEventListenerFactory does for each
 * global factory. Every override loops over the list in insertion order and passes its arguments
 * on unchanged, both for the plain callbacks and for the overloads that carry an extra eventLevel.
 * If one listener throws, later listeners miss that event and the exception reaches whoever raised
 * it.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventListener extends EventListener {
    /**
     * Created once per instance and always first in registeredListeners, so statistics are
     * recorded before any other listener sees an event.
     */
    private QYEventListener statisticsListener;
    /**
     * A plain ArrayList walked by every override. All registration must finish before events
     * arrive, because an add during a loop makes the iterator throw
     * ConcurrentModificationException.
     */
    private ArrayList<EventListener> registeredListeners;

    /**
     * The call argument is not kept; every forwarded event receives its Call from OkHttp.
     */
    public OkHttpEventListener(Call call) {
        this.statisticsListener = new QYEventListener();
        registeredListeners = new ArrayList<>();
        registeredListeners.add(statisticsListener);
    }

    public QYEventListener getQYEventListener() {
        return statisticsListener;
    }

    /**
     * Null is ignored, so a factory that returns no listener for a call adds nothing. Duplicates
     * are not checked, so the same listener added twice receives each event twice.
     */
    public void registerCoreEventListener(EventListener eventListener) {
        if (eventListener != null) {
            registeredListeners.add(eventListener);
        }
    }

    /**
     * Reads the entity from the QYEventListener created in the constructor, which is the listener
     * every event reaches first.
     */
    public StatisticsEntity getStatisticsEntity() {
        if (statisticsListener != null) {
            return statisticsListener.getStatisticsEntity();
        } else {
            return null;
        }
    }

    /**
     * The overrides without eventLevel start here. Each repeats the same loop, with no filtering,
     * no null checks and no exception handling, so every listener gets every event in registration
     * order.
     */
    @Override
    public void callStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.dnsStart(call, domainName);
        }
    }

    /**
     * inetAddressList may be null and is handed over as is. Every listener sees the same list
     * object, so a listener that changes it changes it for those after it.
     */
    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    /**
     * connectV6FallbackV4 and transferV6FallbackV4 are forwarded like the rest, which is how a
     * registered ConnectListenerAdapter receives them.
     */
    @Override
    public void connectV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectV6FallbackV4(call, v6Address, v4Address, cause);
        }
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.transferV6FallbackV4(call, v6Address, v4Address, cause);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * TLS start and end are forwarded only when OkHttp raises them, so plain-text calls give
     * listeners no secure-connect events.
     */
    @Override
    public void secureConnectStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.secureConnectEnd(call, handshake);
        }
    }

    /**
     * Proxy, protocol and the exception may all be null. Nothing here reads them, so null checks
     * are left to each listener.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    /**
     * connectionAcquired and connectionReleased carry the Connection object itself, so listeners
     * can inspect it directly.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestHeadersStart(call);
        }
    }

    /**
     * The Request here is okhttp3.Request, not the library's own org.velreren.net.Request.
     */
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestBodyStart(call);
        }
    }

    /**
     * byteCount is passed unchanged, so every listener sees the same count for the request body;
     * responseBodyEnd does the same for the response.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseBodyEnd(call, byteCount);
        }
    }

    /**
     * Failure and success each reach every listener. A registered FailRateListener uses them to
     * report the server address to its DNS cache.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callFailed(call, ioe);
        }
    }

    /**
     * callSuccess and callEnd are separate hooks forwarded independently. This class adds no
     * ordering between them beyond the order in which OkHttp raises them.
     */
    @Override
    public void callSuccess(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callSuccess(call);
        }
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callEnd(call);
        }
    }

    /**
     * followUpRequest receives only the new Request and no Call, so listeners must use their own
     * state to tie it to a call.
     */
    @Override
    public void followUpRequest(Request request) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.followUpRequest(request);
        }
    }

    /**
     * onComplexFinish exists only in the eventLevel form and is forwarded like the rest.
     */
    @Override
    public void onComplexFinish(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.onComplexFinish(eventLevel, call);
        }
    }

    /**
     * The eventLevel overloads start here and mirror each plain callback. eventLevel is never read
     * here, only passed on, so its meaning is left to each listener.
     */
    @Override
    public void callStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callStart(eventLevel, call);
        }
    }

    @Override
    public void callFailed(int eventLevel, Call call, IOException ioe) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callFailed(eventLevel, call, ioe);
        }
    }

    @Override
    public void callSuccess(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callSuccess(eventLevel, call);
        }
    }

    @Override
    public void callEnd(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.callEnd(eventLevel, call);
        }
    }

    @Override
    public void dnsStart(int eventLevel, Call call, String domainName) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.dnsStart(eventLevel, call, domainName);
        }
    }

    /**
     * As in the plain version, a null address list passes through, and eventLevel goes to each
     * listener ahead of the usual arguments.
     */
    @Override
    public void dnsEnd(int eventLevel, Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.dnsEnd(eventLevel, call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(int eventLevel, Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectStart(eventLevel, call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectV6FallbackV4(int eventLevel, Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectV6FallbackV4(eventLevel, call, v6Address, v4Address, cause);
        }
    }

    @Override
    public void transferV6FallbackV4(int eventLevel, Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.transferV6FallbackV4(eventLevel, call, v6Address, v4Address, cause);
        }
    }

    @Override
    public void connectEnd(int eventLevel, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectEnd(eventLevel, call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void secureConnectStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.secureConnectStart(eventLevel, call);
        }
    }

    @Override
    public void secureConnectEnd(int eventLevel, Call call, @Nullable Handshake handshake) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.secureConnectEnd(eventLevel, call, handshake);
        }
    }

    /**
     * Proxy, protocol and exception are nullable, as in the plain connectFailed, and are again
     * passed through without checks.
     */
    @Override
    public void connectFailed(int eventLevel, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectFailed(eventLevel, call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(int eventLevel, Call call, Connection connection) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectionAcquired(eventLevel, call, connection);
        }
    }

    @Override
    public void connectionReleased(int eventLevel, Call call, Connection connection) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.connectionReleased(eventLevel, call, connection);
        }
    }

    @Override
    public void requestHeadersStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestHeadersStart(eventLevel, call);
        }
    }

    @Override
    public void requestHeadersEnd(int eventLevel, Call call, Request request) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestHeadersEnd(eventLevel, call, request);
        }
    }

    @Override
    public void requestBodyStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestBodyStart(eventLevel, call);
        }
    }

    @Override
    public void requestBodyEnd(int eventLevel, Call call, long byteCount) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.requestBodyEnd(eventLevel, call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseHeadersStart(eventLevel, call);
        }
    }

    @Override
    public void responseHeadersEnd(int eventLevel, Call call, Response response) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseHeadersEnd(eventLevel, call, response);
        }
    }

    @Override
    public void responseBodyStart(int eventLevel, Call call) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseBodyStart(eventLevel, call);
        }
    }

    @Override
    public void responseBodyEnd(int eventLevel, Call call, long byteCount) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.responseBodyEnd(eventLevel, call, byteCount);
        }
    }

    /**
     * Like its plain twin, this passes only the follow-up Request plus eventLevel, with no Call.
     */
    @Override
    public void followUpRequest(int eventLevel, Request request) {
        for (EventListener eventListener : registeredListeners) {
            eventListener.followUpRequest(eventLevel, request);
        }
    }
}
