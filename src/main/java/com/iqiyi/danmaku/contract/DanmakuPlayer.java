package com.iqiyi.danmaku.contract;

import android.app.Activity;

import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku playback side that the danmaku view and the biz controller drive: its lifecycle
 * (prepare, start, pause, resume, seek, stop, release), the loaded danmaku list and the show
 * settings (opacity, speed). DanmakuShowPresenter is the implementation.
 */
public interface DanmakuPlayer {
    void setStartTime(Long startTime);

    void clear();

    void setOpacity(int state);

    DanmakuContext getDanmakuContext();

    String getTrackId();

    void start();

    boolean isPrepared();

    void addFakeDanmaku(DanmakuInfo package_);

    void addDanmakuItem(BaseDanmaku item);

    void setConfig(DanmakuList result);

    void setSpeed(int state);

    void stop();

    void bindActivity(Activity activity, BaseDanmaku danmaku);

    void pause();

    void refreshDanmaku(BaseDanmaku danmaku);

    void release();

    void resume();

    void seekTo(Long position);

    boolean isPaused();

    void prepare();

    /** Whether the danmaku view shows. */
    boolean isViewShowing();

    /**
     * The style of the tips over the danmaku: the player's viewport mode.
     */
    int getTipsStyle();
}
