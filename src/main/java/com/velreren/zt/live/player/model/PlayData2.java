package com.velreren.zt.live.player.model;

/**
 * What the live player plays: the video (album and tv id), its rate, type and source, the start
 * position, the ad policy, the orientation and extra JSON for the player core. Built by Builder.
 */
public class PlayData2 {
    private String albumId;
    private String tvId;
    private int bitRate;
    private int videoType;
    private int ctype;
    private int playSource;
    private String extendInfo;
    private long startPosition;
    private int adPolicy;
    private int videoOrientation;
    private boolean liveRoom = true;
    private boolean movie;

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getCtype() {
        return ctype;
    }

    public int getPlaySource() {
        return playSource;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getAdPolicy() {
        return adPolicy;
    }

    /** 1: the video stands (portrait). */
    public int getVideoOrientation() {
        return videoOrientation;
    }

    /** A portrait (vertical, orientation 1) video can play in portrait full screen. */
    public boolean supportsPortraitFull() {
        return videoOrientation == 1;
    }

    public boolean isLiveRoom() {
        return liveRoom;
    }

    public boolean isMovie() {
        return movie;
    }

    public static class Builder {
        private final PlayData2 data = new PlayData2();

        /** Starts from a copy of the given data. */
        public Builder from(PlayData2 other) {
            data.albumId = other.albumId;
            data.tvId = other.tvId;
            data.bitRate = other.bitRate;
            data.videoType = other.videoType;
            data.ctype = other.ctype;
            data.playSource = other.playSource;
            data.extendInfo = other.extendInfo;
            data.startPosition = other.startPosition;
            data.adPolicy = other.adPolicy;
            data.videoOrientation = other.videoOrientation;
            data.liveRoom = other.liveRoom;
            data.movie = other.movie;
            return this;
        }

        public Builder setTvId(String tvId) {
            data.tvId = tvId;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            data.bitRate = bitRate;
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            data.startPosition = startPosition;
            return this;
        }

        public Builder setAdPolicy(int adPolicy) {
            data.adPolicy = adPolicy;
            return this;
        }

        public Builder setExtendInfo(String extendInfo) {
            data.extendInfo = extendInfo;
            return this;
        }

        public Builder setVideoOrientation(int videoOrientation) {
            data.videoOrientation = videoOrientation;
            return this;
        }

        /** A copy, so that the builder may go on. */
        public PlayData2 build() {
            return new Builder().from(data).data;
        }
    }
}
