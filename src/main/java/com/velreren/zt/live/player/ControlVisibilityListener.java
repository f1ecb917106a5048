package com.velreren.zt.live.player;

/** Told when the player's controls show or hide. */
public interface ControlVisibilityListener {
    void onControlVisibilityChanged(boolean visible);
}
