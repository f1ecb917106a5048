package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the post-roll ad (video type 4) started or ended, as StateFactory creates it.
 */
public final class PostAdBuffer extends Buffer {

    public PostAdBuffer(boolean buffering) {
        super(buffering);
    }

    @Override
    public int getVideoType() {
        return VIDEO_TYPE_POST_AD;
    }
}
