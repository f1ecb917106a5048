package com.velreren.danmaku.bullet;

/**
 * fontColor 字色: the colour of the bullet text between startIndex (inclusive) and endIndex.
 */
public class FontColorSpan {
    int fontColor;
    int startIndex;
    int endIndex;

    public FontColorSpan(int color, int startIndex, int endIndex) {
        this.fontColor = color;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
