package org.velreren.video.module.danmaku.external.model;

/**
 * Send a danmaku the host wrote (and show it on the screen too, when asked).
 */
public class DanmakuSendEvent extends DanmakuEvent {
    private final DanmakuItem mDanmakuItem;
    private final boolean mAddToShow;

    public DanmakuSendEvent(DanmakuItem danmakuItem, boolean addToShow) {
        super(EVENT_SEND);
        mDanmakuItem = danmakuItem;
        mAddToShow = addToShow;
    }

    public DanmakuItem getDanmakuItem() {
        return mDanmakuItem;
    }

    public boolean isAddToShow() {
        return mAddToShow;
    }
}
