/*
 * Carries the cache callback that StreamFetchCallback hands stream responses to.
 */
package com.iqiyi.webview.performance.cache;

class StreamFetchTask implements Runnable {
    WebCacheManager.CacheCallback callback;

    @Override
    public void run() {

    }
}
