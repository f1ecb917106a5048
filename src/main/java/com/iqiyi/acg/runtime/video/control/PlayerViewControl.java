/*
 * Adds to the playback commands a backing view, a configured check, parameter binding, and
 * orientation changes passed as an int.
 */
package com.iqiyi.acg.runtime.video.control;

import android.view.View;

import com.iqiyi.acg.runtime.video.params.PlayerParams;

/**
 * 主要增加了dispatch configuration change的能力
 */
public interface PlayerViewControl extends PlayerControl {

    View getView();

    boolean isConfigured();

    void bindParams(PlayerParams params);

    void onConfigurationChanged(int orientation);
}
