package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A mid-roll ad paused (video type 2), as StateManager creates it.
 */
public final class MiddleAdPause extends Pause {

    public MiddleAdPause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MIDDLE_AD;
    }
}
