package com.velreren.zt.live.player.model;

/** What the player knows of the playing video. */
public class VideoInfo {
    /** A movie plays in movie mode: the screen does not turn with the device. */
    private boolean movie;

    public boolean isMovie() {
        return movie;
    }
}
