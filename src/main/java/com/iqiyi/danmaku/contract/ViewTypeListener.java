package com.iqiyi.danmaku.contract;

/**
 * Listener QiyiDanmakuView keeps for changes of its view type (the engine it draws with); it is
 * handed in through DanmakuController.setViewTypeListener.
 */
public interface ViewTypeListener {
    void onViewTypeChanged(int viewType);
}
