package com.iqiyi.webview.legacy;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.cons.ContainerConstants;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebRequest;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import org.velreren.basecore.utils.StringUtils;

import java.io.InputStream;

/**
 * Serves the main page from the in-memory page pre-cache when it holds the page, and marks the
 * url as served from there for the page's timing report.
 */
public class PreCacheInterceptor implements RequestInterceptor {
    private static final String TAG = "PreCacheInterceptor";

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        String url = request == null ? null : request.getUrl();
        if (StringUtils.isEmpty(url) || !request.isMainFrame()) {
            return null;
        }
        WebCacheManager cacheManager = WebCacheManager.getInstance();
        if (!cacheManager.isHitCache2(url)) {
            return null;
        }
        InputStream stream = cacheManager.getCacheInputStream2(url);
        if (stream == null) {
            return null;
        }
        ContainerConstants.preCacheUrls.add(url);
        Logger.debug(TAG, "page from pre-cache: ", url);
        return new WebResourceResponse("text/html", "utf-8", stream);
    }
}
