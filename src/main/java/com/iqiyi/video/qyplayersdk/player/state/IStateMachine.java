package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player's state machine as its states drive it (StateManager): each transformStateTo* moves
 * to that state and answers it; notifyConstructPlayerCore asks for the core to be built again.
 */
public interface IStateMachine {
    BaseState getCurrentState();

    BaseState transformStateToEnd();

    BaseState transformStateToError();

    BaseState transformStateToIdle();

    BaseState transformStateToInited();

    BaseState transformStateToIniting();

    BaseState transformStateToPause();

    BaseState transformStateToPlaying();

    BaseState transformStateToPrepared();

    BaseState transformStateToPreparing();

    BaseState transformStateToStopped();

    BaseState transformStateToReleasing();

    BaseState transformStateToReleased();

    void notifyConstructPlayerCore();
}
