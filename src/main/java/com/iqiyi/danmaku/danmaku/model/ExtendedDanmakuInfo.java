/*
 * Adds to DanmakuInfo a background, an avatar URL, an author, a colour kept as a string, a
 * priority and an int bit field.
 */
package com.iqiyi.danmaku.danmaku.model;

public class ExtendedDanmakuInfo extends DanmakuInfo {
    private String background;
    private String avatarUrl;
    private String author;
    private String color;
    /**
     * Starts at 0, with no bits set.
     */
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

    /** Bit 1 of the flags: a system danmaku (the app's own line, not a user's). */
    public void setSystemFlag(boolean system) {
        // Only the lowest bit changes: flags 6 with true gives 7, and flags 7 with false gives 6;
        // the other bits are kept.
        flags = system ? flags | 1 : flags & ~1;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    /**
     * Returns the colour string exactly as stored, with no parsing.
     */
    public String getColor() {
        return color;
    }

}
