/*
 * Holds mutable danmaku display options (font size, opacity, alignment, style toggles) plus an
 * integer bit mask fixed at construction and queried with hasFlag. Values are stored as given,
 * with no range checks, and each getter returns the last value set or the Java default (0, false,
 * null).
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig;

import java.util.List;

public class DanmakuDisplaySettings {
    private int fontSize;
    private int opacity;

    private boolean bold;
    private boolean italic;
    private boolean outlined;
    private boolean shadowed;
    private boolean visible;
    private boolean scrolling;

    private List<String> tags;

    private int alignment;
    /**
     * Bit mask set only by the constructor; no setter in this class changes it.
     */
    private int flags;

    public DanmakuDisplaySettings(int flags) {
        this.flags = flags;
    }

    /**
     * True only when every bit of legacyFlag is set in flags, e.g. flags 0b0110 with 0b0010 gives
     * true but with 0b0011 gives false; a legacyFlag of 0 is always true.
     */
    public boolean hasFlag(int legacyFlag) {
        return (flags & legacyFlag) == legacyFlag;
    }

    public void setLegacyFlag(int legacyFlag) {
    }

    public void setLegacyToggle(boolean legacyToggle) {
    }

    public void setOutlined(boolean toggle){
        this.outlined = toggle;
    }

    public void setScrolling(boolean mIsScrolling) {
        this.scrolling = mIsScrolling;
    }

    public void setOpacity(int opacityPercentage) {
        this.opacity = opacityPercentage;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setShadowed(boolean toggle) {
        this.shadowed = toggle;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int mAlignment) {
        this.alignment = mAlignment;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isOutlined() {
        return outlined;
    }
}
