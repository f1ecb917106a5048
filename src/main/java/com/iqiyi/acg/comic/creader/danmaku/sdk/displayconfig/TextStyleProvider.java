/*
 * Contract for mapping an integer color to a TextStyle for danmaku text.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig;

import com.velreren.danmaku.danmaku.model.TextStyle;

public interface TextStyleProvider {
    TextStyle getStyle(int color);
}
