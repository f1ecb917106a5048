/*
 * Contract PlayerCommonParameterHelper forwards to for area language and mode, dfp, original
 * context, live-net path, network-layer settings and pingback setup.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.context.mode.AreaMode;

public interface ICommonParameter {
    AreaMode.Lang getAreaLang();

    AreaMode.Mode getAreaMode();

    String getDfp();

    Context getOriginalContext(Context context);

    String getLiveNet6PathFromPluginCenter();


    void saveNetLayerShowSettings(boolean showNetLayerMobile, long systemCurrentTime);


    void initPingbackManager();
}
