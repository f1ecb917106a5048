/*
 * Holds the render statistics of one danmaku part: its index, the times of the part's first and
 * last loaded danmaku, how many were displayed, and how much watch time fell between those two
 * times.
 */
package com.iqiyi.danmaku.renderstatistics;

public class RenderRecord {
    private int part;

    private long firstTime;
    private long lastTime;

    private int displayCount;

    private long watchTime;

    public int getDisplayCount() {
        return displayCount;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getPart() {
        return part;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }
}
