/*
 * Read-only player state that tips code can query; TipsPanelLayer passes it to the Dolby tip
 * holder when it builds one.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

/**
 * 供tips查询播放器状态
 */
public interface PlayerStateQuery {
    /**
     * 播放暂停的状态
     */
    boolean isPaused();

    /**
     * 播放当前的进度
     */
    long getCurrentPosition();

    /**
     * 播放器是否在卡顿
     */
    boolean isBuffering();

    /**
     * 播放是否已经播放完成
     */
    boolean isCompleted();

    boolean isInTrialWatchingState();
}
