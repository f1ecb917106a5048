package com.iqiyi.webview.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.iqiyi.webview.log.Logger;

import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The web view client that ad pages get: http(s) pages load in the page itself, app router urls
 * (iqiyi://router/...) open the app's screen, and any other scheme goes to the app that handles
 * it.
 */
public class WebViewClientProvider {
    private static final String TAG = "WebViewClientProvider";
    private static final WebViewClientProvider INSTANCE = new WebViewClientProvider();

    public static WebViewClientProvider getInstance() {
        return INSTANCE;
    }

    private WebViewClientProvider() {
    }

    public CustomWebViewClient.IBaseWebViewClient getCustomWebViewClient() {
        return new CustomWebViewClient.IBaseWebViewClient() {
            @Override
            public boolean urlLoading(WebView view, String url) {
                return openOutside(this.mContext, url);
            }
        };
    }

    /** Whether the url was opened outside the web view (false for web pages and bad urls). */
    static boolean openOutside(android.content.Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "javascript".equals(scheme) || "file".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        if (url.startsWith("iqiyi://router/")) {
            ActivityRouter.getInstance().start(context, url);
            return true;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn(TAG, "no app for ", url);
        }
        return true;
    }
}
