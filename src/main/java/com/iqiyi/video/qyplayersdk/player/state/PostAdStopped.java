package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The post-roll ad stopped (video type 4), as StateManager creates it.
 */
public final class PostAdStopped extends Stopped {

    public PostAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_POST_AD;
    }
}
