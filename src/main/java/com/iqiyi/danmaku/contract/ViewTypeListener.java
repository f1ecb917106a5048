package com.iqiyi.danmaku.contract;

/**
 * Listener QiyiDanmakuView keeps for changes of its view type; it is handed in through
 * DanmakuController.setViewTypeListener and nothing in the app calls back through it yet.
 */
public interface ViewTypeListener {
}
