/*
 * Mutable holder for a view's playback speed and play size; speed starts at 100 and size at 0
 * until set.
 */
package com.iqiyi.acg.videoview.player;

public class VideoViewStatus {
    private int mPlaySpeed = 100;
    private int mPlaySize = 0;

    public int getPlaySize() {
        return mPlaySize;
    }

    public void setPlaySize(int playSize) {
        this.mPlaySize = playSize;
    }

    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    public void setPlaySpeed(int playSpeed) {
        this.mPlaySpeed = playSpeed;
    }
}
