package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A mid-roll ad stopped (video type 2), as StateManager creates it.
 */
public final class MiddleAdStopped extends Stopped {

    public MiddleAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MIDDLE_AD;
    }
}
