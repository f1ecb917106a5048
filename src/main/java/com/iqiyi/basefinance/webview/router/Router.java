package com.iqiyi.basefinance.webview.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewActivity;
import com.iqiyi.basefinance.webview.config.WebviewConfig;

/**
 * Opens a finance link in the finance web page (PayWebViewActivity), which reads the page's
 * title and url from its "webviewConfig" extra.
 */
public class Router {

    public static void openWebView(Context context, WebviewConfig config) {
        open(context, config);
    }

    public static void open(Context context, WebviewConfig config) {
        if (context == null || config == null) {
            return;
        }
        PayWebConfiguration webConfig = new PayWebConfiguration.Builder()
                .setTitle(config.title)
                .setUrl(config.url)
                .setUseDefaultTitle(config.needTitle)
                .build();
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("webviewConfig", webConfig);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
