/*
 * Callbacks through which danmaku items are added, removed, listed by duration or cleared, and
 * events delivered; addDanmaku has an overload taking an isForce flag.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuEvent2;
import com.velreren.danmaku.danmaku.model.DanmakuList;

import java.util.List;

/**
 * 回调
 */
public interface DanmakuListener {
    // 用来清除弹幕
    void clearAll();

    // 清除pending
    void clearPending();

    // 用来设置弹幕列表
    void setDanmakuList(DanmakuList params);

    void addDanmaku(BaseDanmaku danmaku);

    void removeDanmaku(BaseDanmaku danmaku);

    void addDanmaku(BaseDanmaku danmaku, boolean isForce);

    List<BaseDanmaku> getDanmakus(long duration);

    void onEvent(DanmakuEvent2 event);
}
