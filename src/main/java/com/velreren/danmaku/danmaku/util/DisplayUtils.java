package com.velreren.danmaku.danmaku.util;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;

/**
 * Display settings the danmaku drawing reads.
 */
public class DisplayUtils {

    /**
     * Whether the app runs in its simplified mode (the setting the splash screen reads).
     */
    public static boolean isSimpleMode(Context context) {
        return context != null && PluginSettings.getInstance(context).getBoolean("key_enter_simple_mode", false);
    }
}
