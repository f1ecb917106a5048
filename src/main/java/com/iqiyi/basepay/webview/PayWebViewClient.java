package com.iqiyi.basepay.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pay web page's client: a certificate problem is put to the user (go on or stop), and each
 * loaded page refreshes the close button, which shows while there is history to step back through.
 */
public class PayWebViewClient extends WebViewClient {

    private final PayWebViewActivity activity;

    public PayWebViewClient(PayWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.updateCloseButton();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PayWebViewUtils.processWebViewSslError(activity, handler);
    }
}
