package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The post-roll ad playing (video type 4), as StateManager creates it.
 */
public final class PostAdPlaying extends Playing {

    public PostAdPlaying(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_POST_AD;
    }
}
