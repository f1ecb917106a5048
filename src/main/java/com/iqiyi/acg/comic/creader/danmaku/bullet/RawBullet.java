/*
 * Mutable bullet record that is filled through setters before BulletEngine.addBullet passes it to
 * native code. It holds time, text, duration, type and a caller tag, and getters return all of
 * these except time. A scale set by the engine goes to the parent bullet.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

/**
 * 原生弹幕数据结构，用于在Java层中构建一个弹幕传递至底层引擎。
 */
public class RawBullet {
    private long time;
    private String text;
    private int duration;
    private int type;
    private Object tag;

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLayer(int layer) {
    }

    public void setEditable(boolean editable) {
    }

    public void setLocked(boolean lock) {
    }

    public void setPriority(int priority) {
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getDuration() {
        return duration;
    }

    public void setLineHeight(int height) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setIndent(int indent) {
    }

    public void setSpacing(int spacing) {
    }

    public void setBorderColor(int color) {
    }

    public void setBorderWidth(int borderWidth){
    }

    public void setRotation(int rotation) {
    }

    public void setOpacity(int opacity) {
    }

    public void setBorder(BulletBorder border) {
    }

    public void setShadow(BulletShadow shadow) {
    }

    /**
     * Set through setParent; it is null for a bullet that has no parent.
     */
    private RawBullet parent;
    private float scale;

    public Object getTag() {
        return tag;
    }

    /**
     * This class never reads the tag, so callers can attach any object and read it back.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    // 父级弹幕，缩放值写入父级。
    public void setParent(RawBullet parent) {
        this.parent = parent;
    }

    public void setScale(float scale) {
        RawBullet parent = this.parent;
        // With no parent set, the value is dropped, and this bullet's own scale field is never
        // written.
        if(parent != null){
            parent.scale = scale;
        }
    }
}
