/*
 * Adapts an HTTP callback that yields a String to the task's cache callback. A response goes to
 * onStringLoaded, while an error is only logged and is not passed on.
 */
package com.iqiyi.webview.performance.cache;

import com.iqiyi.webview.log.Logger;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class StringFetchCallback implements IHttpCallback<String> {
    final StringFetchTask task;

    StringFetchCallback(StringFetchTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String result) {
        // With no callback on the task the response is dropped.
        if (task.callback != null) {
            task.callback.onStringLoaded(result);
        }
    }

    @Override
    public void onErrorResponse(HttpException e) {
        Logger.error("WebCacheManager","onErrorResponse() : HttpException=" + e.getMessage());
    }
}
