package com.iqiyi.basefinance.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.basepay.webview.PayWebViewUtils;

/**
 * The finance web page's client: each loaded page refreshes the close button, and a certificate
 * problem is put to the user (go on or stop).
 */
public class PayWebViewClient extends WebViewClient {

    private final PayWebViewActivity activity;

    public PayWebViewClient(PayWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.updateCloseButtonVisibility();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PayWebViewUtils.processWebViewSslError(activity, handler);
    }
}
