/*
 * Stand-in for a type of the animation player library (the maker's alpha-video player that
 * AnimView hosts; no registry serves it): what the player tells of one play.
 */
package com.iqiyi.animplayer;

public interface AnimListener {
    /** The video's frame size is known; false stops the play. */
    boolean onVideoConfigReady(FrameInfo info);

    void onVideoStart();

    void onVideoComplete();

    void onVideoRender(int lastFrameIndex, FrameInfo frameInfo);

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
