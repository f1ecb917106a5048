package org.velreren.video.module.danmaku.external;

import android.widget.RelativeLayout;

import org.velreren.video.module.danmaku.external.model.DanmakuItem;

/**
 * The simple danmaku controller a small (feed, card) player drives: set it up in a container,
 * start it for a video, follow the play (pause, resume, seek, progress), show and hide it, add and
 * send danmaku, its speed, its control panel, release.
 */
public interface IDanmakuSimpleController {
    void init(RelativeLayout container);

    void start(String tvId, Long currentPositionMs);

    String getTVID();

    void show(Long currentPositionMs);

    void hide();

    void pause();

    void resume();

    void seekTo(Long position);

    void onVideoProgressChanged(long currentPosition);

    void clear();

    void release();

    void addDanmaku(String content, int index, String color);

    void sendDanmaku(DanmakuItem danmakuItem);

    void changeDanmakuSetting(int speed);

    void changeSpeedType(int speedType);

    void showControlPanelEvent();

    void hideContrlPanelEvent();
}
