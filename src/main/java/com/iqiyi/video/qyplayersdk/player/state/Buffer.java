package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The buffering event the play state observers hear (state type BUFFER): whether the core has
 * started or ended buffering, and of which video type (one subclass per type, StateFactory). It
 * is an event, not a state the machine moves into, so every action keeps BaseState's default.
 */
public abstract class Buffer extends BaseState {
    private final boolean buffering;

    public Buffer(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public abstract int getVideoType();

    @Override
    public int getStateType() {
        return BUFFER;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{buffering=" + buffering + "}";
    }
}
