package com.iqiyi.agc.videocomponent.model;

/**
 * One recommended anime under the video page (the "recommend more" row): filled from the
 * recommend answer by field name, read by VideoRecommendMoreItem.
 */
public class VideoRecommendBean {

    private String animeId;
    private String image;
    private String icon;
    private String title;
    /** 1 when the series is finished: the card then shows the total instead of the latest order. */
    private int finished;
    private int total;
    private int lastChapterOrder;

    public String getAnimeId() {
        return animeId;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public int getLastChapterOrder() {
        return lastChapterOrder;
    }
}
