package org.velreren.video.module.danmaku.external.model;

/**
 * Set the danmaku up in the host's layout: the view stub it inflates into, its view type, whether it keeps its margins.
 */
public class DanmakuInitEvent extends DanmakuEvent {
    private final int mViewStubId;
    private final int mDanmukaViewType;
    private final boolean mIgnoreAdjustMargin;

    public DanmakuInitEvent(int viewStubId, int danmukaViewType, boolean ignoreAdjustMargin) {
        super(EVENT_DANMAKU_INIT);
        mViewStubId = viewStubId;
        mDanmukaViewType = danmukaViewType;
        mIgnoreAdjustMargin = ignoreAdjustMargin;
    }

    public int getViewStubId() {
        return mViewStubId;
    }

    public int getDanmukaViewType() {
        return mDanmukaViewType;
    }

    public boolean isIgnoreAdjustMargin() {
        return mIgnoreAdjustMargin;
    }
}
