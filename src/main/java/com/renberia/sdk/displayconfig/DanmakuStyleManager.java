package com.renberia.sdk.displayconfig;

import android.graphics.Color;

import com.velreren.danmaku.danmaku.model.TextStyle;

/**
 * Process-wide holder of the style strategy that the parsers ask for a danmaku's text style.
 */
public class DanmakuStyleManager {
    private static final DanmakuStyleManager INSTANCE = new DanmakuStyleManager();

    private DanmakuStyleStrategy styleStrategy;

    public static DanmakuStyleManager getInstance() {
        return INSTANCE;
    }

    public void setStyleStrategy(DanmakuStyleStrategy styleStrategy) {
        this.styleStrategy = styleStrategy;
    }

    /**
     * The strategy's style for the colour; with no strategy, or none for the colour, the colour
     * as text on a black stroke.
     */
    public TextStyle getTextStyle(int color) {
        TextStyle style = styleStrategy == null ? null : styleStrategy.getTextStyle(color);
        return style != null ? style : new TextStyle(color, Color.BLACK);
    }
}
