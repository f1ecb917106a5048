package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * What the state manager tells the controller: a stopped state is handed to the play state
 * observers, a core being released is a state change the page hears of, and a core that must be
 * built again (notifyConstructPlayerCore) is rebuilt.
 */
class StateManagerCallback implements PlayerStateMachine {
    private final QYPlayerController controller;

    StateManagerCallback(QYPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void reset() {
        controller.rebuildPlayerCore();
    }

    @Override
    public void enterState(BaseState state) {
        controller.dispatchOnStopped(state);
    }

    @Override
    public void exitState(BaseState state) {
        controller.onStateChanged(state);
    }
}
