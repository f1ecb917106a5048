package com.renberia.sdk.displayconfig;

import java.util.List;

/**
 * The viewer's danmaku display settings. The types given at construction (a bit mask: 1
 * transparency, 2 font, 4 speed, 8 area, 16 subtitle area, 32 colours, 64 image emoji, 128
 * keywords, 512 system, 1024 top, 2048 bottom) say which of the values a receiver applies.
 */
public class DanmakuDisplaySettings {
    private final int types;
    private int transparency;
    private int speed;
    private int fontSize;
    private float areaPercent;
    private boolean blockColours;
    private boolean blockImageEmoji;
    private boolean blockSystem;
    private boolean blockInSubtitleArea;
    private final boolean blockTopDanmaku = false;
    private final boolean blockBottomDanmaku = false;
    private final List<String> blockKeywords = null;

    public DanmakuDisplaySettings(int types) {
        this.types = types;
    }

    public boolean hasType(int type) {
        return (types & type) == type;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public float getAreaPercent() {
        return areaPercent;
    }

    public void setAreaPercent(float areaPercent) {
        this.areaPercent = areaPercent;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public void setBlockColours(boolean blockColours) {
        this.blockColours = blockColours;
    }

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setBlockImageEmoji(boolean blockImageEmoji) {
        this.blockImageEmoji = blockImageEmoji;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public void setBlockSystem(boolean blockSystem) {
        this.blockSystem = blockSystem;
    }

    public boolean isBlockInSubtitleArea() {
        return blockInSubtitleArea;
    }

    public void setBlockInSubtitleArea(boolean blockInSubtitleArea) {
        this.blockInSubtitleArea = blockInSubtitleArea;
    }

    public boolean isBlockTopDanmaku() {
        return blockTopDanmaku;
    }

    public boolean isBlockBottomDanmaku() {
        return blockBottomDanmaku;
    }

    public List<String> getBlockKeywords() {
        return blockKeywords;
    }
}
