package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The movie paused (video type 3), as StateManager creates it.
 */
public final class MoviePause extends Pause {

    public MoviePause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MOVIE;
    }
}
