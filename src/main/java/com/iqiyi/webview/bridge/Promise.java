package com.iqiyi.webview.bridge;

/**
 * The answer to a page's asynchronous bridge call: resolved with a result or rejected with a
 * message.
 */
public interface Promise {
    void resolve(Object result);

    void reject(String message);
}
