/*
 * Carries the cache callback that StringFetchCallback hands string responses to.
 */
package com.iqiyi.webview.performance.cache;

class StringFetchTask implements Runnable {
    WebCacheManager.CacheCallback callback;

    @Override
    public void run() {

    }
}
