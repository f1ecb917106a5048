package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * A video's opening title and closing tail as the player core reports them, and whether the video
 * is the first or the last of its series.
 */
public class TitleTailInfo {
    private final TitleInfo titleInfo;
    private final TailInfo tailInfo;
    private final boolean first;
    private final boolean last;

    public TitleTailInfo(TitleInfo titleInfo, TailInfo tailInfo, boolean first, boolean last) {
        this.titleInfo = titleInfo;
        this.tailInfo = tailInfo;
        this.first = first;
        this.last = last;
    }

    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    public TailInfo getTailInfo() {
        return tailInfo;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
