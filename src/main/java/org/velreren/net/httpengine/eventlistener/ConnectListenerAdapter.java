/*
 * Bridges OkHttp call events to an IConnectListener, for connection setup only. Each forwarded
 * callback swaps the Call for its URL string via StringTool.getUrl and, where present, the
 * Protocol for a string via StringTool.getProtocol. Addresses, proxy and exceptions are passed on
 * as given. Start, end, failure and the two IPv6-to-IPv4 fallback events are forwarded; every
 * other override has an empty body.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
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

import org.velreren.net.toolbox.StringTool;

public class ConnectListenerAdapter extends EventListener {
    /**
     * May be null. Each forwarding method checks it, so an adapter built with null simply drops
     * every event.
     */
    private IConnectListener connectListener;

    public ConnectListenerAdapter(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        if (connectListener != null) {
            connectListener.connectEnd(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol));
        }
    }

    /**
     * protocol may be null here and goes to StringTool.getProtocol as is. The IOException that
     * ended this attempt is passed through unchanged.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException e) {
        if (connectListener != null) {
            connectListener.connectFailed(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol), e);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (connectListener != null) {
            connectListener.connectStart(StringTool.getUrl(call), inetSocketAddress, proxy);
        }
    }

    /**
     * The two fallback events differ only in which listener method they reach. Both pass the v6
     * address, the v4 address and the cause straight through.
     */
    @Override
    public void connectV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        if (connectListener != null) {
            connectListener.connectV6FallbackV4(StringTool.getUrl(call), v6Address, v4Address, cause);
        }
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception cause) {
        if (connectListener != null) {
            connectListener.transferV6FallbackV4(StringTool.getUrl(call), v6Address, v4Address, cause);
        }
    }

    /**
     * From here on the overrides are empty, so DNS, TLS, request, response and call-level events
     * never reach the listener, even when one is set.
     */
    @Override
    public void dnsStart(Call call, String domainName) {

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {

    }

    @Override
    public void requestHeadersStart(Call call) {

    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {

    }

    @Override
    public void requestBodyStart(Call call) {

    }

    @Override
    public void secureConnectStart(Call call) {

    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {

    }

    @Override
    public void callFailed(Call call, IOException e) {

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {

    }

    @Override
    public void callEnd(Call call) {

    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void callStart(Call call) {

    }

    @Override
    public void responseHeadersStart(Call call) {

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {

    }
}
