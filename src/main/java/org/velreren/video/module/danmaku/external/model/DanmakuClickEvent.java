package org.velreren.video.module.danmaku.external.model;

/**
 * A system danmaku was clicked: what it targets and its click data.
 */
public class DanmakuClickEvent extends DanmakuEvent {
    private final int mTargetType;
    private final String mClickEventData;

    public DanmakuClickEvent(int targetType, String clickEventData) {
        super(EVENT_DANMAKU_CLICK);
        mTargetType = targetType;
        mClickEventData = clickEventData;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public String getClickEventData() {
        return mClickEventData;
    }
}
