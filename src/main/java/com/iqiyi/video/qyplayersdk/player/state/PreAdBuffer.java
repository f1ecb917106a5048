package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the pre-roll ad (video type 1) started or ended, as StateFactory creates it.
 */
public final class PreAdBuffer extends Buffer {

    public PreAdBuffer(boolean buffering) {
        super(buffering);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_PRE_AD;
    }
}
