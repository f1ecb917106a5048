/*
 * Plain danmaku whose text is filled in by DanmakuUtils.fillText in the constructor. It carries
 * text and style but no geometry: every position accessor returns 0, layout does nothing, isShown
 * is false and getRectAtTime returns null.
 */
package com.velreren.danmaku.danmaku.model;

import com.velreren.danmaku.danmaku.util.DanmakuUtils;

public class Danmaku extends BaseDanmaku {

    public Danmaku(CharSequence text) {
        DanmakuUtils.fillText(this, text);
    }

    @Override
    public float getBottom() {
        return 0;
    }

    @Override
    public float getLeft() {
        return 0;
    }

    @Override
    public float getRight() {
        return 0;
    }

    @Override
    public float getTop() {
        return 0;
    }

    /**
     * Type 0 keeps it out of the type 8 and 9 system branches in SystemCacheStuffer.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void layout(IDisplayer displayer, float x, float y) {

    }

    @Override
    public boolean isShown() {
        return false;
    }

    @Override
    public float[] getRectAtTime(IDisplayer displayer, long currMills) {
        return null;
    }

    @Override
    public String toString() {
        // Builds a debug string of text, type, text color, index and hash code; the capacity of
        // 100 only presizes the builder.
        return new StringBuilder(100)
                .append("[ text = ").append(text)
                .append(", type = ").append(getType())
                .append(", textColor = ").append(mTextStyle.getTextColor())
                .append(", index = ").append(index)
                .append(", hashCode = ").append(hashCode())
                .append("]")
                .toString();
    }
}
