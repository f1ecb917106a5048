/*
 * Holds an italic angle with a start and end index; RawBullet appends these to a per-bullet list.
 */
package com.velreren.danmaku.bullet;

/**
 *  angle 倾斜角度
 */
public class FontItalicSpan {
    float angle;
    int startIndex;
    int endIndex;
    
    public FontItalicSpan(float angle, int startIndex, int endIndex){
        this.angle = angle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
