package com.velreren.zt.live.room.liveroom;

/**
 * What a full-screen input window asks of the room's screen: the player's interaction policy while
 * it shows (the controller's height and the slider's position).
 */
public interface FullScreenCallback {
    void fullScreenInteractionPolicy(boolean isFullScreenMode, int controllerHeight, int sliderY);
}
