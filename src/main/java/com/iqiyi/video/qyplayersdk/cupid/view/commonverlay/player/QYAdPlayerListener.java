package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player;

/** What the overlay's ad video player (QYAdPlayer) tells its view: ready, started, ended, failed. */
public interface QYAdPlayerListener {
    void onPrepared();

    void onMovieStart();

    void onCompletion();

    void onError(String errorMsg);
}
