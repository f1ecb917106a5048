package com.renberia.sdk.displayconfig;

import com.velreren.danmaku.danmaku.model.TextStyle;

/**
 * Picks the style a danmaku of the given text colour is drawn with; set on the presenter through
 * DanmakuStyleManager.
 */
public interface DanmakuStyleStrategy {
    TextStyle getTextStyle(int color);
}
