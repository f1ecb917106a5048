package com.iqiyi.danmaku.danmaku.model;

/**
 * Adds display fields on top of DanmakuInfo. Color and background are held as raw strings and are
 * not parsed here.
 */
public class ExtendedDanmakuInfo extends DanmakuInfo {
    private String background;
    private String avatarUrl;
    private String author;
    private String color;
    private int flags = 0;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getBackground() {
        return background;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }


    public int getFlags() {
        return flags;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAuthor() {
        return author;
    }

    public String getColor() {
        return color;
    }

}
