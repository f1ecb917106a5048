/*
 * Bridges to the player module, which is looked up by name. It exposes the platform code for the
 * app context and opens a web page by handing its URL to the player module inside a Bundle.
 */
package com.iqiyi.danmaku.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public class PlayerUtils {
    public static String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.getAppContext());
    }

    private static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static void openWebView(Context context, String url) {
        // A null or empty URL is ignored and nothing opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        getPlayerApi().openWebview(bundle, context);
    }
}
