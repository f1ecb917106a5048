/*
 * Holds one global instance that spreads a ShareConfig across the share proxies and keeps an
 * enabled flag.
 */
package com.velreren.share.util;

import com.velreren.share.ShareConfig;
import com.velreren.share.wrapper.callback.ShareCallbackHolder;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.deliver.DeliverProxy;
import com.velreren.share.wrapper.imageloader.ImageLoaderProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

/**
 * share 全局配置入口
 */
public class ShareConfigManager {
    private ShareConfigManager() {}

    public static ShareConfigManager getInstance() {
        return INSTANCE;
    }

    private static final ShareConfigManager INSTANCE = new ShareConfigManager();
    private boolean enabled = true;

    public void applyConfig(ShareConfig config) {
        // A null config changes nothing, not even the flag.
        if (config == null) {
            return;
        }
        // The flag turns false once any config is applied, before the proxies are set.
        enabled = false;
        // Each part of the config goes to its own holder, in this order.
        com.velreren.share.wrapper.config.ShareConfig.applyConfig(config);
        ShareCallbackHolder.registerCallback(config.getOptions());
        DebugProxy.setLogger(config.getLauncher());
        ImageLoaderProxy.setLoader(config.getListener());
        ToastProxy.setProvider(config.getPanel());
        DeliverProxy.setDelegate(config.getDeliver());
    }

    public boolean isEnabled() {
        return enabled;
    }
}
