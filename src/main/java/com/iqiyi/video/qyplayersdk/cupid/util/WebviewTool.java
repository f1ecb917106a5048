package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;

/** Opens a page in the app's web container, through the router adapter that the app sets. */
public class WebviewTool {

    /** The third argument (the page's title) is not passed on: the router opens by address alone. */
    public static void openWebviewContainer(Context context, String url, String title) {
        openH5(context, url);
    }

    public static void openH5(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        PlayerRouterHelper.openWebViewContainerInternal(context, url);
    }
}
