/*
 * Supplies danmakus for a start time; drawFrame merges them into each frame's list.
 */
package com.iqiyi.acg.comic.creader.danmaku.controller;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

public interface DanmakuSource {

    List<BaseDanmaku> getDanmakus(long startRelativeTime);

}
