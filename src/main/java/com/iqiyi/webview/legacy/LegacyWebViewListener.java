/*
 * Forwards WebViewCallback and RequestInterceptor events to the panel's InteractiveWebViewClient
 * and QYWebviewCorePanel, so the legacy client still receives page start, finish, resource, error
 * and intercept events. On page load it also injects JavaScript that forwards errors and
 * performance timing to window.qyJsCollector, plus a hook script for allowed URLs. Errors on URLs
 * the panel marks for HTTP fallback are retried over HTTP, and HTTP errors on the current page are
 * written to its cached PageRecord. setBridge must be called before the page-load and HTTP-error
 * callbacks, which use the bridge without a null check.
 */
package com.iqiyi.webview.legacy;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.interactive.InteractiveWebViewClient;
import com.iqiyi.webcontainer.utils.UrlHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.utils.HookUtils;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebErrorInfo;
import com.iqiyi.webview.client.WebRequest;
import com.iqiyi.webview.client.WebViewCallback;
import com.iqiyi.webview.qos.QosReporter;
import app.webcontainer.ui.record.PageRecord;
import app.webcontainer.ui.WebContainerConfig;

public class LegacyWebViewListener extends WebViewCallback implements RequestInterceptor, BridgeAware {

    private final QYWebviewCorePanel panel;
    private final InteractiveWebViewClient webViewClient;
    private Bridge bridge;

    public LegacyWebViewListener(QYWebviewCorePanel panel) {
        this.panel = panel;
        // The client is read only once, so panel must be non-null at construction even though
        // later methods null-check it.
        this.webViewClient = panel.getWebViewClient();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        webViewClient.onLoadResource(view, url);
    }

    /**
     * Installs a window.onerror handler and reports navigation and resource timing to
     * qyJsCollector. Each call is wrapped in try/catch so that a missing collector does not throw
     * inside the page. The legacy onPageFinished runs after the scripts are queued.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        // 前端监控逻辑
        bridge.eval("window.onerror = function(msg,script,line,col,error){" +
                "try{" +
                "window.qyJsCollector.jserror(msg,script,line,col,error.stack);" +
                "}catch(e){}" +
                "};" +

                "try{" +
                "window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing),JSON.stringify(window.performance.navigation));" +
                "}catch(e){}" +

                "try{" +
                "window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));" +
                "}catch(e){}");
        if (HookUtils.isUrlAllowedForHooks(url)) {
            Logger.debug("LegacyWebViewListener", "webview common hook eval!");
            bridge.eval(HookUtils.getHookScriptUrl());
        }
        webViewClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (panel != null) {
            panel.onProgressChange(newProgress);
        }
    }

    @Override
    public void onReceivedError(final WebView webView, WebRequest request, WebErrorInfo error) {
        Logger.debug("LegacyWebViewListener", "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode(), "error des =", error.getDescription());
        // Main-frame failures are reported to QoS before either branch below, so a URL that is
        // later retried over HTTP is still counted.
        if (request.isMainFrame() && panel != null) {
            QosReporter.reportMainFrameError(panel.getCurrentPingbackModelWrapper());
        }
        if (panel != null && panel.existReplaceHttpSchemeUrl(request.getUrl())) {
            final String httpUrl = UrlHelper.toHttp(request.getUrl());
            // The HTTP reload is posted to the main looper with a 200 ms delay, so it runs after
            // this error callback has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(httpUrl);
                    }
                }
            }, 200);
        } else {
            // Without a fallback, only main-frame errors reach the legacy client; subresource
            // failures are only logged.
            if (request.isMainFrame()) {
                webViewClient.onReceivedError(webView, error.getErrorCode(), error.getDescription(), request.getUrl());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebRequest request, WebResourceResponse errorResponse) {
        int httpStatusCode = errorResponse.getStatusCode();
        Logger.debug("LegacyWebViewListener", "receice HttpError = " + httpStatusCode);
        // Only an error on the page's own URL is recorded, stored as a string such as "404" on its
        // cached PageRecord.
        if (null != bridge.getUrl() && bridge.getUrl().equals(request.getUrl())) {
            PageRecord record = WebContainerConfig.getInstance().getCachedItem(bridge.getUrl());
            if (record != null) {
                record.httpStatus = httpStatusCode + "";
                Logger.error("LegacyWebViewListener", "current page url receice HttpError = " + httpStatusCode);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (panel != null) {
            panel.onTitleChange(title);
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        // From Lollipop on, the request goes through the WebResourceRequest overload; earlier
        // versions use the URL-only one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return webViewClient.shouldInterceptRequest(view, request.toWebResourceRequest());
        }
        return webViewClient.shouldInterceptRequest(view, request.getUrl());
    }

}
