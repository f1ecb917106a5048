package com.iqiyi.basefinance.navigation.router;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basefinance.navigation.params.PageParams;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewHelper;

/** Opens a finance page: a web address opens in the finance web page with the given title. */
public class Router {

    public static void open(Context context, PageParams params) {
        if (context == null || params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        PayWebViewHelper.startWebView(context, new PayWebConfiguration.Builder()
                .setUrl(params.getUrl())
                .setTitle(params.getTitle())
                .build());
    }
}
