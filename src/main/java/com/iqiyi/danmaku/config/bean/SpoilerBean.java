package com.iqiyi.danmaku.config.bean;

/**
 * The spoiler danmaku of a video part (AirEntity): whether spoiler blocking is offered for it and
 * how many spoiler danmaku it holds (the show presenter's tip names the count; the logic
 * controller keeps the largest count seen).
 */
public class SpoilerBean {
    private boolean open;
    private int count;

    public boolean isOpen() {
        return open;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
