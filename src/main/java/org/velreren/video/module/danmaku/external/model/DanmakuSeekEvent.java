package org.velreren.video.module.danmaku.external.model;

/**
 * Seek the danmaku to a position (ms).
 */
public class DanmakuSeekEvent extends DanmakuEvent {
    private final long mTargetPosition;

    public DanmakuSeekEvent(long targetPosition) {
        super(EVENT_SEEK_OPERATOR);
        mTargetPosition = targetPosition;
    }

    public long getTargetPosition() {
        return mTargetPosition;
    }
}
