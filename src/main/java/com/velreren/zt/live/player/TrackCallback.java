package com.velreren.zt.live.player;

/**
 * Told of the player's events for tracking: the player's own track events and the player
 * buttons' actions (by button id), each with its payload.
 */
public interface TrackCallback {
    void onPlayerEvent(long type, Object payload);
}
