package com.iqiyi.video.qyplayersdk.core;

/**
 * What BigCoreCallback hands the big core adapter (BigCorePlayerCore) on the player's thread: the
 * episode's data (a JSON movie entity), the mute type to apply, a live stream event, and the movie
 * start (which drops a pending audio track).
 */
public interface CoreCallback {
    void onPlayerEvent(boolean flag, long type, long arg1, long arg2, String data);

    void onMuteCallback(int muteType);

    void onLiveStreamCallback(int type, String data);

    void resetAudioTrack();
}
