package org.velreren.basecore.widget.commonwebview.webviewfactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;

import org.velreren.basecore.widget.commonwebview.ScrollWebView;

/**
 * Makes the old web view's WebView with the settings its pages need (script, storage, wide
 * viewport, mixed content from the app's own pages).
 */
public class WebViewPool {

    private WebViewPool() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static ScrollWebView createWebView(Activity activity) {
        ScrollWebView webView = new ScrollWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return webView;
    }
}
