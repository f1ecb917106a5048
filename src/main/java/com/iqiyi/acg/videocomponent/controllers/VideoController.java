package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;

/**
 * The plain video controller: a player's base controller with no work of its own (the ad video
 * view keeps one).
 */
public class VideoController extends BaseVideoController {

    public VideoController(Context context, VideoPlayerView player) {
        super(context, player);
    }

    @Override
    void onConfigurationChanged(Configuration newConfig) {
    }
}
