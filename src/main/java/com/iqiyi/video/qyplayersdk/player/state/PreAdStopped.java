package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The pre-roll ad stopped (video type 1), as StateManager creates it.
 */
public final class PreAdStopped extends Stopped {

    public PreAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_PRE_AD;
    }
}
