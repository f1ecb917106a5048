package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The post-roll ad paused (video type 4), as StateManager creates it.
 */
public final class PostAdPause extends Pause {

    public PostAdPause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_POST_AD;
    }
}
