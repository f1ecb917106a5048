/*
 * Abstract base with empty default hooks for resource loads, page start, page load, progress,
 * title and errors, so subclasses override only the events they need. Error hooks receive the
 * WebRequest and WebErrorInfo wrappers instead of the platform request and error types.
 */
package com.iqiyi.webview.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class WebViewCallback {

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageLoaded(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, WebRequest request, WebErrorInfo error) {
    }

    public void onReceivedHttpError(WebView view, WebRequest request, WebResourceResponse errorResponse) {
    }
}
