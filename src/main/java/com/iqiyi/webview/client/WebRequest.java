/*
 * Immutable description of a WebView request: its URL, HTTP method and whether it targets the main
 * frame. The one-argument constructor assumes a main-frame GET. toWebResourceRequest adapts it to
 * Android's WebResourceRequest on API 21 and up, always reporting no redirect, no gesture and null
 * headers.
 */
package com.iqiyi.webview.client;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import java.util.Map;

public class WebRequest {
    private final String method;
    private final String url;
    private final boolean mainFrame;

    public WebRequest(String url) {
        this(url, "GET", true);
    }

    public WebRequest(String url, String method, boolean mainFrame) {
        this.url = url;
        this.method = method;
        this.mainFrame = mainFrame;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    /**
     * Builds a new anonymous object per call that reads this instance's final fields, and getUrl
     * reparses the stored string each time it is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceRequest toWebResourceRequest() {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // Null rather than an empty map, so code reading headers from the adapter has to
                // check for null.
                return null;
            }
        };
    }
}
