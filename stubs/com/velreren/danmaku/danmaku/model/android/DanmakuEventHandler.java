/* Stand-in for the danmaku renderer's cache event handler (the native/GL danmaku engine is not rebuilt): a danmaku whose look changed is measured again on the context's displayer. */
package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuManager;
import com.velreren.danmaku.danmaku.model.TimeTracker;

public class DanmakuEventHandler {
    private final AbsDisplayer displayer;
    private final TimeTracker timer;
    private final DanmakuManager danmakuManager;

    public DanmakuEventHandler(AbsDisplayer displayer, TimeTracker timer, DanmakuManager danmakuManager) {
        this.displayer = displayer;
        this.timer = timer;
        this.danmakuManager = danmakuManager;
    }

    public void onDanmakuChanged(BaseDanmaku danmaku) {
        if (danmaku != null && displayer != null) {
            if (danmaku.config == null) {
                danmaku.config = danmakuManager;
            }
            danmaku.measureWith(displayer, true);
        }
    }
}
