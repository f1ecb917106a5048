/*
 * Receives a WebView SSL error together with the handler that proceeds with or cancels the load.
 */
package com.iqiyi.webview.client;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorCallback {
    void onReceivedSslError(
            WebView view, SslErrorHandler handler, SslError error);
}
