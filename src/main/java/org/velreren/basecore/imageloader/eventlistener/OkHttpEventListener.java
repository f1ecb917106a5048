/*
 * Sits in OkHttp's per-call event stream as a single EventListener and passes each callback,
 * unchanged and in registration order, to every listener in its list. For DNS, connect and
 * request-header start and end callbacks, it first writes the current wall-clock time into
 * FrescoPingbackManager under the call's URL string. Those timestamps are therefore written before
 * any delegate sees the event. A delegate only receives events that arrive after it has been added
 * through addEventListener or registerEventListener.
 */
package org.velreren.basecore.imageloader.eventlistener;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventListener extends EventListener {

    /**
     * Delegates in the order they were added. Duplicates are kept, so a listener added twice
     * receives every event twice.
     */
    private List<EventListener> eventListenerList = new ArrayList<>();

    /**
     * Package-private twin of registerEventListener; a null argument is silently ignored.
     */
    void addEventListener(EventListener eventListener) {
        if (eventListener != null) {
            eventListenerList.add(eventListener);
        }
    }

    /**
     * Returns null when the call, its request or its URL is null, and that null is then handed to
     * FrescoPingbackManager as the key.
     */
    private String getUrl(Call call) {
        if (call != null && call.request() != null && call.request().url() != null) {
            return call.request().url().toString();
        }

        return null;
    }

    @Override
    public void callEnd(Call call) {
        // Every forwarding loop works this way: an exception thrown by one delegate ends the loop,
        // so delegates registered after it miss that event.
        for (EventListener eventListener : eventListenerList) {
            eventListener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        // Written only on success. connectFailed below writes nothing, so a failed attempt leaves
        // only a start time.
        FrescoPingbackManager.setConnectEnd(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                              @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // OkHttp may fire connectStart once for each route it tries, and skips it when a pooled
        // connection is reused. This stamp can therefore be written several times, or not at all,
        // for one call.
        FrescoPingbackManager.setConnectStart(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        // As with connectStart, DNS events do not fire when a pooled connection is reused, so such
        // calls get no DNS times.
        FrescoPingbackManager.setDnsEnd(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        // Times come from System.currentTimeMillis, so the gap between a start and an end stamp is
        // in milliseconds; for example, start 1000 and end 1042 mean 42 ms.
        FrescoPingbackManager.setDnsStart(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.dnsStart(call, domainName);
        }
    }

    /**
     * Public entry point that behaves the same as addEventListener.
     */
    public void registerEventListener(EventListener eventListener) {
        if (eventListener != null) {
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // The end time is taken before the delegates run, so a slow delegate does not stretch the
        // recorded header time.
        FrescoPingbackManager.setRequestHeadEnd(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        // Request-body and response callbacks below are only forwarded, so header timing is the
        // last stage this class writes to FrescoPingbackManager.
        FrescoPingbackManager.setRequestHeadStart(getUrl(call), System.currentTimeMillis());
        for (EventListener eventListener : eventListenerList) {
            eventListener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // TLS handshake start and end are forwarded without timestamps. Because OkHttp runs the
        // handshake between connectStart and connectEnd, handshake time falls inside that recorded
        // span.
        for (EventListener eventListener : eventListenerList) {
            eventListener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener eventListener : eventListenerList) {
            eventListener.secureConnectStart(call);
        }
    }
}
