package com.velreren.zt.live.player.model;

/**
 * The live player's state, by the player SDK's state codes (BaseState).
 */
public enum PlayerState {
    UNKNOWN(-2),
    ERROR(-1),
    IDLE(1),
    INITING(2),
    INITED(3),
    PREPARING(4),
    PREPARED(5),
    PLAYING(6),
    PAUSED(7),
    BUFFER(8),
    PRELOAD_SUCCESS(10),
    STOPPED(12),
    CORE_RELEASING(13),
    CORE_RELEASED(14),
    END(20);

    private final int state;

    PlayerState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isOnPlaying() {
        return this == PLAYING;
    }

    public boolean isOnPaused() {
        return this == PAUSED;
    }

    public boolean isOnStopped() {
        return this == STOPPED;
    }
}
