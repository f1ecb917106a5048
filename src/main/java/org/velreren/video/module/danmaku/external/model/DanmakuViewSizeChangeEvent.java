package org.velreren.video.module.danmaku.external.model;

/**
 * The player view's size type changed (the danmaku adapts its area and alpha).
 */
public class DanmakuViewSizeChangeEvent extends DanmakuEvent {
    private final int mSizeType;

    public DanmakuViewSizeChangeEvent(int sizeType) {
        super(EVENT_VIEW_SIZE_CHANGE);
        mSizeType = sizeType;
    }

    public int getSizeType() {
        return mSizeType;
    }
}
