/*
 * Receiver that takes danmaku items one at a time through addDanmaku.
 */
package com.velreren.danmaku.danmaku.model;

public interface DanmakuSink {
    void addDanmaku(BaseDanmaku danmaku);
}
