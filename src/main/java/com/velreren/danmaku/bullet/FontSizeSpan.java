/*
 * Holds a font size with a start and end index; RawBullet appends these to a per-bullet list.
 */
package com.velreren.danmaku.bullet;

/**
 * fontSize 字号
 */
public class FontSizeSpan {
    float fontSize;
    int startIndex;
    int endIndex;
    
    public FontSizeSpan(float size, int startIndex, int endIndex){
        this.fontSize = size;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
