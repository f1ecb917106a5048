package com.iqiyi.qyplayercardview.repositoryv3;

/**
 * The play detail of the video that the player page shows.
 */
public class PlayDetailData {
    private final String tvId;

    public PlayDetailData(String tvId) {
        this.tvId = tvId;
    }

    public String getTvId() {
        return tvId;
    }
}
