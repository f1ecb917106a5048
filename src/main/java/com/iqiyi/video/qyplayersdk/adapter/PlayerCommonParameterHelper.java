/*
 * Static facade over one registered ICommonParameter. Each getter falls back to a fixed default
 * while none is set: CN language, ZH mode, empty strings for the path and dfp, and null for the
 * context. The void methods do nothing in that case.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.context.mode.AreaMode;

public class PlayerCommonParameterHelper {
    private static ICommonParameter sCommonParameterWrapper;

    public static void setCommonParameterWrapper(ICommonParameter commonParameterWrapper) {
        sCommonParameterWrapper = commonParameterWrapper;
    }

    public static AreaMode.Lang getAreaLang() {
        // Without a wrapper, language defaults to CN and, below, mode to ZH.
        return sCommonParameterWrapper == null ? AreaMode.Lang.CN : sCommonParameterWrapper.getAreaLang();
    }

    public static AreaMode.Mode getAreaMode() {
        return sCommonParameterWrapper == null ? AreaMode.Mode.ZH : sCommonParameterWrapper.getAreaMode();
    }

    public static String getLiveNet6PathFromPluginCenter() {
        return sCommonParameterWrapper == null ? "" : sCommonParameterWrapper.getLiveNet6PathFromPluginCenter();
    }

    public static String getDfp() {
        return sCommonParameterWrapper == null ? "" : sCommonParameterWrapper.getDfp();
    }

    public static Context getOriginalContext(Context context) {
        // Returns null when no wrapper is registered, so callers must handle a null context.
        return sCommonParameterWrapper != null ? sCommonParameterWrapper.getOriginalContext(context) : null;
    }

    public static void saveNetLayerShowSettings(boolean showNetLayerMobile, long systemCurrentTime) {
        if (sCommonParameterWrapper != null) {
            sCommonParameterWrapper.saveNetLayerShowSettings(showNetLayerMobile, systemCurrentTime);
        }
    }

    public static void initPingbackManager() {
        if (sCommonParameterWrapper == null) {
            return;
        }

        sCommonParameterWrapper.initPingbackManager();
    }
}
