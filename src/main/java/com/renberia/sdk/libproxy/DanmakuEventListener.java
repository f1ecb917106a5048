/*
 * Callback contract for danmaku lifecycle events: single and batch additions, showing,
 * invalidation, refresh, parse completion, a fetch-state result, and start and end notices. Only
 * onDanmakuRemoved has a default, empty body, so implementers must supply every other method.
 */
package com.renberia.sdk.libproxy;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TimeTracker;

public interface DanmakuEventListener {
    void onDanmakuAdded(BaseDanmaku danmaku);

    void onDanmakuShown(BaseDanmaku danmaku);

    /**
     * The draw task dropped danmaku from the screen; listeners that keep no state ignore it.
     */
    default void onDanmakuRemoved(BaseDanmaku danmaku) {
    }

    void onDanmakusAdded(DanmakuList danmakuList);

    void onDanmakuInvalidated(BaseDanmaku danmaku, boolean requestRender);

    void onDanmakuRefreshed(BaseDanmaku danmaku);

    void onDanmakuParsed(TimeTracker timeTracker);

    void onDanmakuState(boolean success, DanmakuList danmakuList);

    void onStart();

    void onEnd();
}
