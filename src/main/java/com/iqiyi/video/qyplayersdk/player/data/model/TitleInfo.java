package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Where a video's the opening title (the part a viewer may skip) starts and ends (the player core's times) and its type.
 */
public class TitleInfo {
    private final int start;
    private final int end;
    private final int type;

    public TitleInfo(int start, int end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }
}
