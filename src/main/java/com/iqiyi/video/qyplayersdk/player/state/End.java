package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The state after the player is released for good (StateManager.transformStateToEnd): every
 * action keeps BaseState's default.
 */
public final class End extends BaseState {

    @Override
    public int getStateType() {
        return END;
    }

    @Override
    public String toString() {
        return "End";
    }
}
