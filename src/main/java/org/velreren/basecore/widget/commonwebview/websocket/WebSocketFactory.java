package org.velreren.basecore.widget.commonwebview.websocket;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * "WebSocketFactory" for pages of the old web view: getInstance(url) opens a socket (OkHttp) and
 * returns its id; send/close act on it; its events reach the page as
 * window.WebSocketFactory_onEvent(id, "open"|"message"|"close"|"error", data).
 */
public class WebSocketFactory {

    private final WebView mWebView;
    private final OkHttpClient mClient;
    private final Map<String, WebSocket> mSockets = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WebSocketFactory(WebView webView, OkHttpClient client) {
        mWebView = webView;
        mClient = client != null ? client : new OkHttpClient();
    }

    @JavascriptInterface
    public String getInstance(String url) {
        final String id = "ws" + mNextId.incrementAndGet();
        WebSocket socket = mClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                fire(id, "open", "");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                fire(id, "message", text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mSockets.remove(id);
                fire(id, "close", reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mSockets.remove(id);
                fire(id, "error", String.valueOf(t.getMessage()));
            }
        });
        mSockets.put(id, socket);
        return id;
    }

    @JavascriptInterface
    public boolean send(String id, String text) {
        WebSocket socket = mSockets.get(id);
        return socket != null && socket.send(text);
    }

    @JavascriptInterface
    public void close(String id) {
        WebSocket socket = mSockets.remove(id);
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    private void fire(String id, String event, String data) {
        final String js = "javascript:window.WebSocketFactory_onEvent && window.WebSocketFactory_onEvent("
                + JSONObject.quote(id) + "," + JSONObject.quote(event) + "," + JSONObject.quote(data) + ")";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(js);
                }
            }
        });
    }
}
