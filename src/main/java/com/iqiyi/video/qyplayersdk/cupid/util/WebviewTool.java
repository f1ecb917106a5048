package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;
import com.iqiyi.video.qyplayersdk.cupid.activity.ADActivity;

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

    /**
     * An ad's click-through page opens in the player's ad web page (ADActivity), with the title,
     * share switch, delivery type and play source that the ad hands on (none when data is null).
     */
    public static void openAdWebviewContainer(Context context, String url, CupidTransmitData data) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ADActivity.class);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", url);
        if (data != null) {
            intent.putExtra("WEBVIEW_DISPLAY_CONTENT_TITLE", data.getTitle());
            intent.putExtra("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", data.isShowShare() ? 0 : 1);
            intent.putExtra("deliver_type", data.getDeliverType());
            intent.putExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE", data.getPlaySource());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
