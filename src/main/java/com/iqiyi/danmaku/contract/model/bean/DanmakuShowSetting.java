/*
 * Describes a settings change. An int bit mask built from the TYPE_ constants records which kinds
 * of setting the object carries, and separate fields hold their values. The constructor sets the
 * initial mask, setType adds bits and containType tests them. The class also holds the default and
 * limit constants for font size, transparency, quantity and speed. FontSizeType lists the four
 * selectable font sizes, each with a display label, and DanmakuShowConfig maps its font value onto
 * these sizes.
 */
package com.iqiyi.danmaku.contract.model.bean;

import java.util.List;

public class DanmakuShowSetting {
    public static final int TYPE_TRANSPARENCY = 0x01;
    public static final int TYPE_FONT = 0x02;
    public static final int TYPE_SPEED = 0x04;
    public static final int TYPE_AREA = 0x08;
    public static final int TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA = 0x10;
    public static final int TYPE_COLOURS = 0x20;
    public static final int TYPE_SPOILER = 0x40;
    public static final int TYPE_KEYWORDS = 0x80;
    public static final int TYPE_RED_PACKET = 0x100;
    public static final int TYPE_SYSTEM = 0x200;
    public static final int TYPE_TOP = 0x400;
    public static final int TYPE_BOTTOM = 0x800;
    public static final int TYPE_OUTLINE = 0x1000;
    public static final int TYPE_THEME = 0x2000;
    /**
     * No constant takes 0x4000; hot level uses the next bit up.
     */
    public static final int TYPE_HOT_LEVEL = 0x8000;
    /**
     * Equals the OR of every TYPE_ flag above: 0x3fff covers 0x01 through 0x2000, plus 0x8000 for
     * hot level, so any new TYPE_ flag has to be ORed in here for TYPE_ALL to cover it.
     */
    public static final int TYPE_ALL = 0xbfff;
    public static final int FONT_SIZE_DEFAULT = 19;
    public static final int FONT_SIZE_MAX = 26;
    public static final int FONT_SIZE_MIN = 16;

    public static final int TRANSPARENCY_DEFAULT = 86;
    public static final int TRANSPARENCY_MAX = 100;
    public static final int TRANSPARENCY_MIN = 10;
    public static final int TRANSPARENCY_STRATEGY_REDUCE_COVER = 60;

    public static final int QUANTITY_DEFAULT = 25;
    /**
     * DanmakuShowConfig.getRowCounts caps quantity at 100, so values from 100 up to this maximum
     * give the same row count there.
     */
    public static final int QUANTITY_MAX = 200;
    public static final int QUANTITY_CHANGE_UNIT = 5;
    public static final int QUANTITY_STRATEGY_REDUCE_COVER = 20;
    /**
     * Quantity that DanmakuShowConfig.getQuantity substitutes in viewport modes 3 and 4 when full
     * quantity is off for the cid.
     */
    public static final int QUANTITY_VERTICAL_FULL_DEFAULT = 10;


    public static final int SPEED_DEFAULT_SLOW = 12;
    public static final int SPEED_DEFAULT_VERY_SLOW = 16;
    public static final int SPEED_DEFAULT = 8;
    public static final int SPEED_MAX = 20;
    public static final int SPEED_MIN = 4;

    private int settingType;

    public DanmakuShowSetting(int settingType) {
        this.settingType = settingType;
    }

    public int getSettingType() {
        return settingType;
    }

    /**
     * True only if every bit of type is set, so a combined mask such as TYPE_TOP | TYPE_BOTTOM
     * needs both bits, and a type of 0 always matches.
     */
    public boolean containType(int type) {
        return (settingType & type) == type;
    }

    /**
     * Only adds bits by OR; no method here clears a bit once it is set, and repeating a type
     * leaves the mask unchanged.
     */
    public void setType(int type) {
        settingType = settingType | type;
    }

    private int font;
    private int speed;
    private int transparency;
    private int area;
    private int mHotLevel;

    private boolean blockTopDanmaku, blockBottomDanmaku, blockColours, blockImageEmoji, blockSpoiler, blockRedPacket, blockTheme,blockDanmakuInOutlineArea;
    private boolean blockSystemDanmaku;
    private boolean blockDanmakuInSubtitleArea;

    private List<String> keywords;

    public int getHotLevel() {
        return mHotLevel;
    }

    public void setHotLevel(int hotLevel) {
        this.mHotLevel = hotLevel;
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

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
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

    public boolean isBlockSpoilerDanmaku() {
        return blockSpoiler;
    }

    public void setBlockSpoilerDanmaku(boolean blockSpoiler) {
        this.blockSpoiler = blockSpoiler;
    }

    public boolean isBlockRedPacket() {
        return blockRedPacket;
    }

    public void setBlockRedPacket(boolean blockRedPacket) {
        this.blockRedPacket = blockRedPacket;
    }

    public boolean isBlockTheme() {
        return blockTheme;
    }

    public void setBlockTheme(boolean blockTheme) {
        this.blockTheme = blockTheme;
    }

    public boolean isBlockDanmakuInOutlineArea() {
        return blockDanmakuInOutlineArea;
    }

    public void setBlockDanmakuInOutlineArea(boolean blockDanmakuInOutlineArea) {
        this.blockDanmakuInOutlineArea = blockDanmakuInOutlineArea;
    }


    public boolean isBlockSystemDanmaku() {
        return blockSystemDanmaku;
    }

    public void setBlockSystemDanmaku(boolean blockSystemDanmaku) {
        this.blockSystemDanmaku = blockSystemDanmaku;
    }

    public boolean isBlockDanmakuInSubtitleArea() {
        return blockDanmakuInSubtitleArea;
    }

    public void setBlockDanmakuInSubtitleArea(boolean blockDanmakuInSubtitleArea) {
        this.blockDanmakuInSubtitleArea = blockDanmakuInSubtitleArea;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public enum FontSizeType {
        SIZE_MIN(DanmakuShowSetting.FONT_SIZE_MIN, "\u5c0f"),
        /**
         * 19 equals FONT_SIZE_DEFAULT but is written as a literal, so changing that constant does
         * not change this entry.
         */
        SIZE_NORMAL(19, "\u6807\u51c6"),
        SIZE_BIG(23, "\u5927"),
        SIZE_BIGGER(DanmakuShowSetting.FONT_SIZE_MAX, "\u5f88\u5927"),;

        /**
         * fonttext is the display label; size is the value compared against DanmakuShowConfig's
         * font field.
         */
        public String fonttext;
        public int size;


        FontSizeType(int size, String fonttext) {
            this.size = size;
            this.fonttext = fonttext;

        }
    }
}
