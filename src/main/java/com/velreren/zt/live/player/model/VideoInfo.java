package com.velreren.zt.live.player.model;

/** What the player knows of the playing video. */
public class VideoInfo {
    /** A movie plays in movie mode: the screen does not turn with the device. */
    private boolean movie;
    private String albumId;
    /** The album is a series (its ctype 3). */
    private boolean albumSeries;
    private String videoId;
    private String videoTitle;
    /** The video is a live room's stream. */
    private boolean liveRoom;
    /** When the live started (ms). */
    private long startTime;

    public boolean isMovie() {
        return movie;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumSeries(boolean albumSeries) {
        this.albumSeries = albumSeries;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setLiveRoom(boolean liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
