package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The buffering event the play state observers hear (state type BUFFER): whether the core has
 * started or ended buffering. It is an event, not a state the machine moves into, so every
 * action keeps BaseState's default.
 */
public final class Buffer extends BaseState {
    private final boolean buffering;

    public Buffer(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public int getStateType() {
        return BUFFER;
    }

    @Override
    public String toString() {
        return "Buffer{buffering=" + buffering + "}";
    }
}
