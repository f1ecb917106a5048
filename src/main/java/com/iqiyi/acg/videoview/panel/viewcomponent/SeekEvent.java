/*
 * Immutable pair of a seek direction and a target position for a progress-bar seek; toString
 * prints both fields.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent;

/**
 * 滑动条seek的事件参数
 */
public class SeekEvent {
    /**
     * Meant to hold FAST_FORWARD (1) or FAST_BACKFORWARD (2), but the constructor stores any int
     * without a check.
     */
    private int mSeekType;
    /**
     * 快进
     */
    public static final int FAST_FORWARD = 1;

    /**
     * 快退
     */
    public static final int FAST_BACKFORWARD = 2;
    private int mTargetPostion;

    public SeekEvent(int type, int targetPostion) {
        this.mSeekType = type;
        mTargetPostion = targetPostion;
    }

    public int getSeekType() {
        return mSeekType;
    }

    public int getTargetPostion() {
        return mTargetPostion;
    }

    @Override
    public String toString() {
        return "SeekEvent{"
                + "mSeekType=" + mSeekType
                + ", mTargetPostion=" + mTargetPostion
                + '}';
    }
}
