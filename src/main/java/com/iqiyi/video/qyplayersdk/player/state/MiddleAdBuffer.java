package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of a mid-roll ad (video type 2) started or ended, as StateFactory creates it.
 */
public final class MiddleAdBuffer extends Buffer {

    public MiddleAdBuffer(boolean buffering) {
        super(buffering);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_MIDDLE_AD;
    }
}
