package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the movie (video type 3) started or ended, as StateFactory creates it.
 */
public final class MovieBuffer extends Buffer {

    public MovieBuffer(boolean buffering) {
        super(buffering);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MOVIE;
    }
}
