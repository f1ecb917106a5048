package com.iqiyi.webview.core;

import com.iqiyi.webview.client.WebViewClientProvider;

import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

/**
 * The web view helpers that ad pages use: their web view client, as WebViewClientProvider gives it.
 */
public class WebViewHelper {
    private static final WebViewHelper INSTANCE = new WebViewHelper();

    public static WebViewHelper getInstance() {
        return INSTANCE;
    }

    private WebViewHelper() {
    }

    public CustomWebViewClient.IBaseWebViewClient getWebViewClientInterface() {
        return WebViewClientProvider.getInstance().getCustomWebViewClient();
    }
}
