package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku handed over together to be shown (a video's system danmaku, ...).
 */
public class DanmakuDisplayer {
    private final List<ExtendedDanmaku> danmakus = new ArrayList<>();

    public DanmakuDisplayer(List<ExtendedDanmaku> danmakus) {
        if (danmakus != null) {
            this.danmakus.addAll(danmakus);
        }
    }

    public boolean isEmpty() {
        return danmakus.isEmpty();
    }

    public List<ExtendedDanmaku> getDanmakus() {
        return danmakus;
    }
}
