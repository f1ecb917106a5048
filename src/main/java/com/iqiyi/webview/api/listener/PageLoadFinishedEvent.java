package com.iqiyi.webview.api.listener;

/**
 * The page has finished loading.
 */
public interface PageLoadFinishedEvent extends Result2 {
}
