package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The movie starts, with the core's start parameter.
 */
public interface IOnMovieStartWithParamListener {
    void onMovieStart(String beat);
}
