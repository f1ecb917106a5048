/*
 * Centred danmaku that reuses the centre layout and reports draw type 4.
 */
package com.velreren.danmaku.danmaku.model;

public class BottomDanmaku extends CenterDanmaku {
    @Override
    public int getDrawType() {
        return 4;
    }

    public BottomDanmaku(TimeScale timeScale) {
        super(timeScale);
    }
}
