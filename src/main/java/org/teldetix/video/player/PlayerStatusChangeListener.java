package org.teldetix.video.player;

/**
 * The player's status as the simple player reports it.
 */
public interface PlayerStatusChangeListener {

    enum PlayerStatus {
        PLAYING
    }
}
