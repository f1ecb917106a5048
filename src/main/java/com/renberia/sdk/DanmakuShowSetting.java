/*
 * Holds the viewer's danmaku display options, which DanmakuManager.changeDanmakuSetting passes to
 * the view. settingType is fixed at construction and treated as a bit mask, and containType
 * reports which option groups an instance carries. The other fields are plain values that start as
 * 0, false or null and change only through setters.
 */
package com.renberia.sdk;

import java.util.List;

/**
 * 弹幕设置项
 */
public class DanmakuShowSetting {

    private int transparency;
    private int font;
    private int speed;
    private int quantity;
    private boolean blockDanmakuInSubtitleArea;
    private boolean blockColours;
    private boolean blockImageEmoji;
    private boolean blockSystemDanmaku;
    private boolean blockRedPacket;

    private boolean blockTopDanmaku;//屏蔽顶部弹幕
    private boolean blockBottomDanmaku;//屏蔽底部弹幕

    /**
     * Read only by containType; no setter exists, so the mask cannot change after construction.
     */
    private int settingType;

    private List<String> keywords;

    public DanmakuShowSetting(int settingType) {
        // Only the mask is set here; every option keeps its Java default until its setter is
        // called.
        this.settingType = settingType;
    }

    public boolean containType(int type) {
        // True only when every bit of type is set in settingType. With settingType 0b0110, type
        // 0b0010 gives true and 0b0011 gives false, and type 0 always gives true.
        return (settingType & type) == type;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isBlockDanmakuInSubtitleArea() {
        return blockDanmakuInSubtitleArea;
    }

    public void setBlockDanmakuInSubtitleArea(boolean blockDanmakuInSubtitleArea) {
        this.blockDanmakuInSubtitleArea = blockDanmakuInSubtitleArea;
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

    public boolean isBlockSystemDanmaku() {
        return blockSystemDanmaku;
    }


    public List<String> getKeywords() {
        return keywords;
    }


    public void setBlockRedPacket(boolean blockRedPacket) {
        this.blockRedPacket = blockRedPacket;
    }

    public boolean isBlockTopDanmaku() {
        return blockTopDanmaku;
    }

    public void setBlockTopDanmaku(boolean blockTopDanmaku) {
        this.blockTopDanmaku = blockTopDanmaku;
    }

    public boolean isBlockBottomDanmaku() {
        return blockBottomDanmaku;
    }

    public void setBlockBottomDanmaku(boolean blockBottomDanmaku) {
        this.blockBottomDanmaku = blockBottomDanmaku;
    }
}
