package org.velreren.video.module.danmaku.external.model;

/**
 * The video's bit rate changed.
 */
public class DanmakuRateChangeEvent extends DanmakuEvent {
    private final int mCurrentBitRate;

    public DanmakuRateChangeEvent(int currentBitRate) {
        super(EVENT_RATE_CHANGE);
        mCurrentBitRate = currentBitRate;
    }

    public int getCurrentBitRate() {
        return mCurrentBitRate;
    }
}
