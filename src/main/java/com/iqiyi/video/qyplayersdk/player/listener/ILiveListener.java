package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A live stream's callbacks: stream data, the live trial countdown, episode messages.
 */
public interface ILiveListener {
    void onLiveStreamCallback(int resultCode, String data);

    void showLiveTrialWatchingCountdown();

    void onEpisodeMessage(int errorCode, String errorMessage);
}
