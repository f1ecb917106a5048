package com.velreren.live.qylwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The live pages' web view: JavaScript on, DOM storage on, and the page's native bridge attached
 * under {@link #BRIDGE_NAME} (or taken away with {@code setJsBridge(null)}).
 */
public class WebViewWrapper {
    /** The name under which the page reaches the native bridge (window.LiveNative). */
    public static final String BRIDGE_NAME = "LiveNative";

    private final WebView webView;
    private Object jsBridge;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWrapper(Context context, String userAgentSuffix) {
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (userAgentSuffix != null) {
            settings.setUserAgentString(settings.getUserAgentString() + userAgentSuffix);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJsBridge(Object bridge) {
        if (jsBridge != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
        }
        jsBridge = bridge;
        if (bridge != null) {
            webView.addJavascriptInterface(bridge, BRIDGE_NAME);
        }
    }

    public void destroy() {
        setJsBridge(null);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
