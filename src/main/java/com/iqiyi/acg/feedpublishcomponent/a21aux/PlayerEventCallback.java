package com.iqiyi.acg.feedpublishcomponent.a21aux;

import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

/**
 * The video screens as the editor's player (NleController) reaches them: the video's length and
 * play state, the player's events and stop, the grabbed frames, and once the video is ready
 * (no screen acts on that: nothing by default).
 */
public interface PlayerEventCallback {
    void videoDurationUpdate(int duration);

    void onVideoStateChanged(boolean isPlaying);

    void onPlayerEvent(int errorCode, String errMsg);

    void onPlayerStop();

    void getFrameImageResult(FrameImageModel frameImageModel);

    default void onVideoReady() {
    }
}
