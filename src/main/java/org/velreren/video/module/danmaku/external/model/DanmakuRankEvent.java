package org.velreren.video.module.danmaku.external.model;

/**
 * The danmaku rank's state for the host (1: the video has rank events).
 */
public class DanmakuRankEvent extends DanmakuEvent {
    private final int mRankState;

    public DanmakuRankEvent(int rankState) {
        super(EVENT_DANMAKU_RANK);
        mRankState = rankState;
    }

    public int getRankState() {
        return mRankState;
    }
}
