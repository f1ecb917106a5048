package com.velreren.zt.live.player;

/** A callback the room may hand the player view for its extensions (the controller keeps none). */
public interface ExtendCallback {
}
