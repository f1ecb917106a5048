package org.velreren.video.module.danmaku.external.model;

/**
 * Show the danmaku (now, or after the view's delay).
 */
public class DanmakuShowEvent extends DanmakuEvent {
    private final boolean mImmediately;

    public DanmakuShowEvent(boolean immediately) {
        super(EVENT_SHOW_OPERATOR);
        mImmediately = immediately;
    }

    public boolean isImmediately() {
        return mImmediately;
    }
}
