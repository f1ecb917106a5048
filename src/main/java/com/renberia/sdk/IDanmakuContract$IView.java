/*
 * Playback, display and cleanup operations that DanmakuView implements over its render view.
 */
package com.renberia.sdk;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuContract$IView {

    void seekTo(Long mseconds);

    void resume(Long position);

    void pause();

    void show(Long position);

    void addDanmaku(BaseDanmaku danmaku);

    boolean isPaused();

    void release();

    void clear();

    long getCurrentTime();
}
