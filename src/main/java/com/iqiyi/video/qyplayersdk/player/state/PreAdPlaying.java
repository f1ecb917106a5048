package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The pre-roll ad playing (video type 1), as StateManager creates it.
 */
public final class PreAdPlaying extends Playing {

    public PreAdPlaying(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_PRE_AD;
    }
}
