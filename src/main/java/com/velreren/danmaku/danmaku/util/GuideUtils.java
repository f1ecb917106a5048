package com.velreren.danmaku.danmaku.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Whether danmaku's system guides (the high-attitude guides that QiyiDanmakuView adds while
 * playing) may show: on unless the "danmaku_guide_enabled" flag in danmaku's preferences is off.
 */
public class GuideUtils {
    private static final String SP_DEFAULT_NAME = "danmaku_default_sp";

    public static boolean isGuideEnabled(Context context) {
        return context != null && SharedPreferencesFactory.get(context, "danmaku_guide_enabled", true, SP_DEFAULT_NAME);
    }
}
