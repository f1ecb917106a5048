package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The movie (the feature after any pre-roll ad) starts.
 */
public interface IOnMovieStartListener {
    void onMovieStart();
}
