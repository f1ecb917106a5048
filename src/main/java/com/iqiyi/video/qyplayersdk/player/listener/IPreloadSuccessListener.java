package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The next video: its preparation starts, it is set as the next movie, the previous one completed.
 */
public interface IPreloadSuccessListener {
    void onNextVideoPrepareStart();

    void onSetNextMovie();

    void onSetNextMovie(long time);

    void onPreviousVideoCompletion();
}
