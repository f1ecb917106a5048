package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The pre-roll ad paused (video type 1), as StateManager creates it.
 */
public final class PreAdPause extends Pause {

    public PreAdPause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_PRE_AD;
    }
}
