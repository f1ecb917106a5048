package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * A control of the player from the danmaku module: 234 pause it (a danmaku panel opens), 235 resume it.
 */
public class PlayerControlEvent extends PlayerEvent {

    public PlayerControlEvent(int event) {
        super(event);
    }
}
