package com.iqiyi.video.qyplayersdk.model;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

/**
 * Everything the player knows of what it plays: the album, the video, the page's extra info, the
 * bit rates, the statistics parameters, the live programme (EPG) data. Immutable: changes go
 * through a Builder that copies the current one.
 */
public class PlayerInfo {
    private final PlayerAlbumInfo albumInfo;
    private final PlayerVideoInfo videoInfo;
    private final PlayerExtraInfo extraInfo;
    private final BitRateInfo bitRateInfo;
    private final PlayerStatistics statistics;
    private final EPGLiveData epgLiveData;
    private final int codecType;  // the decoder used (-1: not known yet)
    private final String feedId;
    private final int adid;

    private PlayerInfo(Builder builder) {
        this.albumInfo = builder.albumInfo;
        this.videoInfo = builder.videoInfo;
        this.extraInfo = builder.extraInfo;
        this.bitRateInfo = builder.bitRateInfo;
        this.statistics = builder.statistics;
        this.epgLiveData = builder.epgLiveData;
        this.codecType = builder.codecType;
        this.feedId = builder.feedId;
        this.adid = builder.adid;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayerExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public PlayerStatistics getStatistics() {
        return statistics;
    }

    public EPGLiveData getEPGLiveData() {
        return epgLiveData;
    }

    public int getCodecType() {
        return codecType;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getAdid() {
        return adid;
    }

    public static final class Builder {
        private PlayerAlbumInfo albumInfo;
        private PlayerVideoInfo videoInfo;
        private PlayerExtraInfo extraInfo;
        private BitRateInfo bitRateInfo;
        private PlayerStatistics statistics;
        private EPGLiveData epgLiveData;
        private int codecType = -1;
        private String feedId;
        private int adid;

        public Builder() {
        }

        public Builder copyFrom(PlayerInfo source) {
            if (source != null) {
                albumInfo = source.albumInfo;
                videoInfo = source.videoInfo;
                extraInfo = source.extraInfo;
                bitRateInfo = source.bitRateInfo;
                statistics = source.statistics;
                epgLiveData = source.epgLiveData;
                codecType = source.codecType;
                feedId = source.feedId;
                adid = source.adid;
            }
            return this;
        }

        public Builder albumInfo(PlayerAlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
            return this;
        }

        public Builder videoInfo(PlayerVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public Builder extraInfo(PlayerExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder bitRateInfo(BitRateInfo bitRateInfo) {
            this.bitRateInfo = bitRateInfo;
            return this;
        }

        public Builder statistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder epgLiveData(EPGLiveData epgLiveData) {
            this.epgLiveData = epgLiveData;
            return this;
        }

        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder feedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder adid(int adid) {
            this.adid = adid;
            return this;
        }

        public PlayerInfo build() {
            return new PlayerInfo(this);
        }
    }
}
