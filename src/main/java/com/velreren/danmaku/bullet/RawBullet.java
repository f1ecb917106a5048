/*
 * Mutable record for one bullet handed to the engine. It holds the bullet's text and numeric id,
 * alignment and background constants, colours, timing and the number of tracks it covers. It also
 * carries an optional child bullet, an opaque danmaku object and lists of font colour, size and
 * italic spans. Instances are filled through setters. BulletQueue keys them by the decimal string
 * of contentId and writes position and clickResult when the engine reports a click.
 */
package com.velreren.danmaku.bullet;

import java.util.ArrayList;

/**
 * 子弹类
 */
public class RawBullet {
    /**
     * 子弹内容文本
     */
    private String content;
    /**
     * 子弹id
     */
    private long contentId;
    /**
     * The alignment values 1, 2 and 4 are powers of two, while the background modes below run 0, 1
     * and 2. align and backgroundMode hold these values.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 4;
    public static final int BACK_MODE_SPACING = 0;
    public static final int BACK_MODE_LEFTNOSPACING = 1;
    public static final int BACK_MODE_RIGHTNOSPACING = 2;
    /**
     * Optional second bullet. BulletQueue.addBullet registers it under its own content id, and
     * setFont copies the font size into it.
     */
    private RawBullet childBullet;
    private int align;
    private int background;
    private int backgroundMode;
    /**
     * 该子弹是否被过滤
     */
    private boolean beFiltered;
    /**
     * 该子弹是否越界
     */
    private boolean beOutOfBounds;
    /**
     * 该子弹占用的轨道数，默认值为1
     */
    private int coveredTrackNum = 1;
    /**
     * Written by BulletQueue.notifyClick, together with position, when the engine reports a click
     * on this bullet.
     */
    private String clickResult;
    private int color;
    /**
     * Typed as Object. BulletQueue.getDanmakus returns only values that are BaseDanmaku instances
     * and skips null or other types.
     */
    private Object danmaku;
    private int emotionType;
    /**
     * 字号
     */
    private float font;
    /**
     * 子弹存活时间
     */
    private int lifeTime;
    /**
     * 透明度
     */
    private int opacity;
    /**
     * 子弹位置
     */
    private int position;
    /**
     * 该子弹展示的时间点
     */
    private int showTime;
    /**
     * 子弹速度
     */
    private float speedX;
    private int strokeColor;
    private int textFillImage;
    /**
     * 表示延时多久再出现该弹幕
     */
    private int timeDelay;
    /**
     * 子弹类型
     */
    private int type;
    /**
     * Values for type. type stays 0, which is TYPE_MOVE_BULLET, until setType is called.
     */
    public static final int TYPE_MOVE_BULLET = 0;
    public static final int TYPE_TIME_BULLET = 1;
    private int contentType;
    /**
     * Each setFont...Span call appends to one of these lists, so every span added is kept and they
     * accumulate in call order.
     */
    private ArrayList<FontColorSpan> fontColorSpanList = new ArrayList();
    private ArrayList<FontSizeSpan> fontSizeSpanList = new ArrayList();
    private ArrayList<FontItalicSpan> fontItalicSpanList = new ArrayList();

    public RawBullet() {

    }

    /**
     * Sets only the id and position. Every other field keeps its default, with coveredTrackNum at
     * 1 and the span lists empty.
     */
    public RawBullet(long contentId, int position) {
        this.contentId = contentId;
        this.position = position;
    }

    public int getAlign() {
        return align;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public RawBullet getChildBullet() {
        return childBullet;
    }

    public String getClickResult() {
        return clickResult;
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public long getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCoveredTrackNum() {
        return coveredTrackNum;
    }

    public Object getDanmaku() {
        return danmaku;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public float getFont() {
        return font;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getPosition() {
        return position;
    }

    public int getShowTime() {
        return showTime;
    }

    public float getSpeedX() {
        return speedX;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getTextFillImage() {
        return textFillImage;
    }

    public int getTimeDelay() {
        return timeDelay;
    }

    public int getType() {
        return type;
    }

    public boolean isBeFiltered() {
        return beFiltered;
    }

    public boolean isBeOutOfBounds() {
        return beOutOfBounds;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setBeFiltered(boolean beFiltered) {
        this.beFiltered = beFiltered;
    }

    public void setBeOutOfBounds(boolean beOutOfBounds) {
        this.beOutOfBounds = beOutOfBounds;
    }

    public void setChildBullet(RawBullet childBullet) {
        this.childBullet = childBullet;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Stored as given with no range check, so a zero or negative count replaces the default of 1
     * unchanged.
     */
    public void setCoveredTrackNum(int num) {
        this.coveredTrackNum = num;
    }

    public void setDanmaku(Object danmaku) {
        this.danmaku = danmaku;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    /**
     * Copies the size only into the child bullet attached at the time of the call. A child
     * attached later with setChildBullet keeps its own font, so attach the child before setting
     * the font.
     */
    public void setFont(float font) {
        this.font = font;
        if (childBullet != null) {
            childBullet.font = this.font;
        }
    }

    /**
     * Despite the set prefix, this appends; calling it twice with different spans keeps both.
     */
    public void setFontColorSpan(FontColorSpan fontColorSpan){
        fontColorSpanList.add(fontColorSpan);
    }

    public void setFontItalicSpan(FontItalicSpan fontItalicSpan){
        fontItalicSpanList.add(fontItalicSpan);
    }

    public void setFontSizeSpan(FontSizeSpan fontSizeSpan){
        fontSizeSpanList.add(fontSizeSpan);
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Also written by BulletQueue.notifyClick with the button id of a click, which overwrites the
     * position given at construction.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setTextFillImage(int textFillImage) {
        this.textFillImage = textFillImage;
    }

    public void setTimeDelay(int timeDelay) {
        this.timeDelay = timeDelay;
    }

    public void setType(int type) {
        this.type = type;
    }
}
