package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The state StateManager and StateFactory give for a video type outside 1-4 (in release builds;
 * debug builds throw). Every action keeps BaseState's default.
 */
public final class Unknow extends BaseState {

    @Override
    public int getStateType() {
        return UNKNOW;
    }

    @Override
    public String toString() {
        return "Unknow";
    }
}
