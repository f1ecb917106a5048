package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player's current state as its users read it (BaseState's type codes: IDLE, INITED,
 * PLAYING, PAUSED, STOPED, ...).
 */
public interface IState {
    int getStateType();

    boolean isOnIdle();

    boolean isOnInited();

    boolean isOnPlaying();

    boolean isOnPaused();

    boolean isOnStopped();

    boolean isOnOrAfterPrepared();
}
