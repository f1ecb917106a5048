/*
 * Declares reset plus entering and exiting a BaseState, the player's state transitions.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public interface PlayerStateMachine{
    void reset();

    void enterState(BaseState state);

    void exitState(BaseState state);
}
