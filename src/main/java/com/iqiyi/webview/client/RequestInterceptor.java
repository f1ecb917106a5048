/*
 * Callback that may supply a WebResourceResponse for a WebRequest on a WebView.
 */
package com.iqiyi.webview.client;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface RequestInterceptor {
    WebResourceResponse shouldInterceptRequest(WebView view, WebRequest url);
}
