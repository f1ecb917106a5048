package com.iqiyi.video.qyplayersdk.player;

/**
 * 保存播放位置
 */
public class PlayPositionHolder {

    /**
     * The field holds -2 from construction and again after reset(). setPosition stores any value
     * unchecked.
     */
    private long position = -2;


    /**
     * 获取播放位置
     *
     * @return 播放位置
     */
    public long getPosition() {
        return position;
    }

    /**
     * 重置播放位置
     */
    public void reset() {
        position = -2;
    }

    /**
     * 设置播放位置
     *
     * @param position 播放位置
     */
    public void setPosition(long position) {
        this.position = position;
    }
}
