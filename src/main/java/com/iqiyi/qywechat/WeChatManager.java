package com.iqiyi.qywechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat open SDK handle: {@link #init} registers the app id with WeChat once per id.
 */
public class WeChatManager {
    private static final String TAG = "WeChatManager";
    private static final WeChatManager INSTANCE = new WeChatManager();

    private IWXAPI api;

    public static WeChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String appKey) {
        WeChatConfig config = WeChatConfig.getInstance();
        config.appKey = appKey;
        if (api != null && appId != null && appId.equals(config.appId)) {
            return;
        }
        config.appId = appId;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        boolean registered = api.registerApp(appId);
        WeChatLogger.log(TAG, "registerApp " + appId + ": " + registered);
    }
}
