/*
 * Adapts an HTTP callback that yields an InputStream to the task's cache callback. A response goes
 * to onStreamLoaded, while an error is only logged and never reaches the cache callback.
 */
package com.iqiyi.webview.performance.cache;

import java.io.InputStream;

import com.iqiyi.webview.log.Logger;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class StreamFetchCallback implements IHttpCallback<InputStream> {
    final StreamFetchTask task;

    StreamFetchCallback(StreamFetchTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(InputStream result) {
        // The task's callback is read when the response arrives, so a callback set after the
        // request started is still used.
        if (task.callback != null) {
            task.callback.onStreamLoaded(result);
        }
    }

    @Override
    public void onErrorResponse(HttpException e) {
        Logger.error("WebCacheManager","onErrorResponse() : HttpException=" + e.getMessage());
    }
}
