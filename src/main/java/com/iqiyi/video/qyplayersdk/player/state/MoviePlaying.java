package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The movie playing (video type 3), as StateManager creates it.
 */
public final class MoviePlaying extends Playing {

    public MoviePlaying(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MOVIE;
    }
}
