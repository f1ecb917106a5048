/*
 * Adapts WebView page and resource events to the bridge's listeners. Page lifecycle and error
 * events are forwarded to each WebViewCallback the bridge holds, with page start first resetting
 * the bridge to the new URL. URL overrides are delegated to the bridge's intent launcher, SSL
 * errors to its optional listener, and resource loads to its ordered list of RequestInterceptors.
 * Both overloads of the override and intercept methods share the same logic, with the older ones
 * receiving only a URL string.
 */
package com.iqiyi.webview.webcore;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.webview.client.EmptyWebResponse;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.SslErrorCallback;
import com.iqiyi.webview.client.WebErrorInfo;
import com.iqiyi.webview.client.WebRequest;
import com.iqiyi.webview.client.WebViewCallback;

import java.util.List;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeImpl bridge;

    public BridgeWebViewClient(BridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (bridge.getWebViewCallbacks() != null) {
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onLoadResource(view, url);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Callbacks get onPageLoaded only when the view reports 100 percent progress; a finish
        // event at lower progress notifies no one.
        if (bridge.getWebViewCallbacks() != null && view.getProgress() == 100) {
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onPageLoaded(view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bridge is reset with the new URL before any callback runs, so listeners see state
        // for the page that is starting.
        bridge.reset(url);
        if (bridge.getWebViewCallbacks() != null) {
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Wraps the platform request and error into the library's own types once and passes the
        // same objects to every callback; super is not called.
        if (bridge.getWebViewCallbacks() != null) {
            WebRequest r = new WebRequest(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
            WebErrorInfo info = new WebErrorInfo(error.getErrorCode(), error.getDescription().toString());
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onReceivedError(view, r, info);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (bridge.getWebViewCallbacks() != null) {
            WebRequest r = new WebRequest(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onReceivedHttpError(view, r, errorResponse);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With a listener set, the listener alone must proceed or cancel the handler; without one,
        // super's default handling applies.
        SslErrorCallback sslErrorListener = bridge.getSslErrorListener();
        if (null != sslErrorListener) {
            sslErrorListener.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning true means the bridge handled the URL and the WebView will not load it itself.
        return bridge.launchIntent(uri);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only the URL is known here, so the request carries no method or main-frame flag.
        WebRequest request = new WebRequest(url);
        List<RequestInterceptor> interceptors = bridge.getRequestInterceptors();
        if (interceptors != null) {
            for (RequestInterceptor interceptor : interceptors) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(view, request);
                // EMPTY stops the chain: later interceptors are skipped and null is returned, so
                // the WebView loads the resource normally.
                if (response == EmptyWebResponse.EMPTY) {
                    break;
                }
                // The first interceptor in list order to return a real response wins; a null
                // return passes the request to the next interceptor.
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        return bridge.launchIntent(uri);
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest r) {
        WebRequest request = new WebRequest(r.getUrl().toString(), r.getMethod(), r.isForMainFrame());
        List<RequestInterceptor> interceptors = bridge.getRequestInterceptors();
        if (interceptors != null) {
            for (RequestInterceptor interceptor : interceptors) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(view, request);
                if (response == EmptyWebResponse.EMPTY) {
                    break;
                }
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (bridge.getWebViewCallbacks() != null) {
            // The legacy error callback carries only the failing URL, so the request is built from
            // that string alone.
            WebRequest r = new WebRequest(failingUrl);
            WebErrorInfo info = new WebErrorInfo(errorCode, description);
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onReceivedError(view, r, info);
            }
        }
    }
}
