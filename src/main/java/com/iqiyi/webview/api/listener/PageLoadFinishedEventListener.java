package com.iqiyi.webview.api.listener;

/**
 * Told when the page has finished loading.
 */
public interface PageLoadFinishedEventListener {
    void onResult(Result2 event);
}
