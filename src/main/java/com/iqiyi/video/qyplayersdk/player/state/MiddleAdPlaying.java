package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A mid-roll ad playing (video type 2), as StateManager creates it.
 */
public final class MiddleAdPlaying extends Playing {

    public MiddleAdPlaying(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MIDDLE_AD;
    }
}
