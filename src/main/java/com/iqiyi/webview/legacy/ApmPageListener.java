/*
 * Brackets each page load with APM tracing: page start enters a trace for the view and records the
 * start URL, and page load leaves that trace.
 */
package com.iqiyi.webview.legacy;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iqiyi.webview.client.WebViewCallback;
import com.velreren.baselib.utils.PageTraceUtils;
import com.velreren.video.QYApmAdapter;

public class ApmPageListener extends WebViewCallback {

    @Override
    public void onPageLoaded(WebView view, String url) {
        QYApmAdapter.traceLeave(view, "");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        QYApmAdapter.traceEnter(view, "");
        PageTraceUtils.recordPageStart(url);
    }
}
