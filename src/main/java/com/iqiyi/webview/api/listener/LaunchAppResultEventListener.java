package com.iqiyi.webview.api.listener;

/**
 * Told whether a page's link to an app scheme opened the app.
 */
public interface LaunchAppResultEventListener {
    void onMessage(Message2 event);
}
