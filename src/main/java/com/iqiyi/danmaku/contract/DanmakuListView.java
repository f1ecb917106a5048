package com.iqiyi.danmaku.contract;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.Collection;

/**
 * A list of danmaku shown over the player (DanmakuOverlayView): the danmaku it lists, how many
 * lines it shows, and the panel it reports to.
 */
public interface DanmakuListView {
    void clear();

    void hide();

    boolean isShowing();

    void release();

    void setDanmakus(Collection<BaseDanmaku> danmakus);

    void show();

    void setMaxLines(int level);

    void setListener(SendPanelView sendPanelView);
}
