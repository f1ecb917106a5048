package com.iqiyi.webview.api.listener;

/**
 * Told when a page's link to an app scheme was found to have an app that opens it.
 */
public interface LaunchAppResolvedEventListener {
    void onEvent(Event2 event);
}
