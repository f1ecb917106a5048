package com.iqiyi.webview.widget;

import android.webkit.WebView;

import com.iqiyi.webview.client.WebViewCallback;

/**
 * Keeps a WebNavigation in step with the page: its title, and the close button, which shows once
 * there is a page to go back from.
 */
public class WebNavigationListener extends WebViewCallback {
    private final WebNavigation mNavigation;

    public WebNavigationListener(WebNavigation navigation) {
        mNavigation = navigation;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mNavigation != null && title != null && !title.startsWith("http")) {
            mNavigation.setTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mNavigation != null && view != null && view.canGoBack()) {
            mNavigation.showCloseButton(true);
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        if (mNavigation != null && view != null) {
            mNavigation.showCloseButton(view.canGoBack());
        }
    }
}
