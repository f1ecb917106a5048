package com.velreren.zt.live.player.model;

/**
 * The state of the live stream the player reports; state 3 is a recording with a known duration.
 */
public class LiveState {

    private final int state;

    public LiveState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
