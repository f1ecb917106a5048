package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The movie stopped (video type 3), as StateManager creates it.
 */
public final class MovieStopped extends Stopped {

    public MovieStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MOVIE;
    }
}
