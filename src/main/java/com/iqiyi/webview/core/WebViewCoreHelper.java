/*
 * Lazily created process-wide helper whose obtain builds a fresh WebViewCore on each call,
 * returning null for a null context or when construction throws.
 */
package com.iqiyi.webview.core;

import android.content.Context;

import com.iqiyi.webview.log.Logger;

public class WebViewCoreHelper {

    private static volatile WebViewCoreHelper instance;

    private WebViewCoreHelper() {

    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static WebViewCoreHelper getInstance() {
        if (instance == null) {
            synchronized (WebViewCoreHelper.class) {
                if (instance == null) {
                    instance = new WebViewCoreHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Only clears the shared reference; the next getInstance creates a new helper.
     */
    public void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    public WebViewCore obtain(Context context) {
        if (context == null) {
            return null;
        }

        try {
            return new WebViewCore(context);
        } catch (Throwable e) {
            Logger.error("WebViewCoreHelper", "obtain(): fail to create WebViewCore");
        }

        return null;
    }
}
