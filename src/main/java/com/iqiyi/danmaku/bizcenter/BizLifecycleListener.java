/*
 * Playback lifecycle callbacks that BizCenterController forwards to each registered action
 * implementing them.
 */
package com.iqiyi.danmaku.bizcenter;

public interface  BizLifecycleListener {
    void onDanmakuShow();

    void onDanmakuHide();

    void onDanmakuResume();

    void onDanmakuPause();

    void onDanmakuSeek(long destPos);

    void onDanmakuRelease();
}
