package com.iqiyi.webview.api.listener;

/**
 * Told of each click on the page; true when it has taken the click over.
 */
public interface ViewClickEventListener {
    boolean accept(Task2 event);
}
