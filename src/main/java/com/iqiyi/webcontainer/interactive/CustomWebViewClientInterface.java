/*
 * Implements QYWebviewCorePanel.PageEventListener with empty callbacks, so a subclass overrides
 * only the page events it cares about. handleUrlLoading is an extra hook that
 * InteractiveWebViewClient.filterUrl asks first. Returning false, as here, lets that method go on
 * with its own scheme handling.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class CustomWebViewClientInterface implements QYWebviewCorePanel.PageEventListener {
    @Override
    public void pageFinished(QYWebviewCorePanel webviewCorePanel, WebView view, String url) {

    }

    @Override
    public void pageStarted(QYWebviewCorePanel webviewCorePanel, WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    @Deprecated
    public void loadResource(WebView view, String url) {

    }

    @Override
    public void onProgressChange(QYWebviewCorePanel webviewCorePanel, int newProgress) {

    }

    @Override
    public void onTitleChange(QYWebviewCorePanel webviewCorePanel, String title) {

    }

    public boolean handleUrlLoading(QYWebviewCorePanel webviewCorePanel, WebView view, String url) {
        return false;
    }   
}
