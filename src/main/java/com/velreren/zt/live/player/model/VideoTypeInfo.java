package com.velreren.zt.live.player.model;

/** The kind of the video the player plays: plain (0) or panoramic (2), with the core's panorama type. */
public class VideoTypeInfo {
    private final int videoType;
    private final int panoType;

    private VideoTypeInfo(Builder builder) {
        this.videoType = builder.videoType;
        this.panoType = builder.panoType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isPanoramic() {
        return videoType == 2;
    }

    public int getPanoType() {
        return panoType;
    }

    public static class Builder {
        private int videoType;
        private int panoType;

        public Builder setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder setPanoType(int panoType) {
            this.panoType = panoType;
            return this;
        }

        public VideoTypeInfo build() {
            return new VideoTypeInfo(this);
        }
    }
}
