package com.iqiyi.commonwidget.event;

/**
 * An episode of a comic was liked (like 1) or unliked (like 0), with its like total now.
 */
public class EpisodeLikeEvent {
    public String comicId;
    public String episodeId;
    public long total;
    public int like;

    public EpisodeLikeEvent(String comicId, String episodeId, long total, int like) {
        this.comicId = comicId;
        this.episodeId = episodeId;
        this.total = total;
        this.like = like;
    }

    public boolean isLike() {
        return like == 1;
    }
}
