package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The event the play state observers hear when the next video has been preloaded (state type
 * PRELOAD_SUCCESS). Every action keeps BaseState's default.
 */
public final class PreloadSuccess extends BaseState {

    @Override
    public int getStateType() {
        return PRELOAD_SUCCESS;
    }

    @Override
    public String toString() {
        return "PreloadSuccess";
    }
}
