package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What the ad SDK's episode (one Cupid vv) is opened with (CupidAdUtils.createAdParams builds it,
 * generateVvId hands it to Cupid.initCupidEpisode): the video, its source and resolution, the play
 * position, whether it is a refresh, a preload, a cached or downloaded play, the page's vv
 * source, the last video's time and the ad context of the play data.
 */
public class EpisodeParams {

    private String tvId;
    private int playSource;
    private String clientFlag;
    private int resType;
    private long playTime;
    private boolean refresh;
    private int preloadType;
    private String commonParam;
    private String fromType;
    private String fromSubType;
    private long lastVideoTimeStamp;
    private boolean downloaded;
    private boolean cachePlay;
    private String hasRelativeFeature;
    private String videoAroundInfo;
    private int lastVvId;
    private boolean ignoreLastTimeSave;

    private EpisodeParams() {
    }

    public String getTvId() {
        return tvId;
    }

    public int getPlaySource() {
        return playSource;
    }

    public String getClientFlag() {
        return clientFlag;
    }

    public int getResType() {
        return resType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /** A next video's episode, opened while the current one plays. */
    public boolean isPreload() {
        return preloadType != 0;
    }

    public int getPreloadType() {
        return preloadType;
    }

    public String getCommonParam() {
        return commonParam;
    }

    public String getFromType() {
        return fromType;
    }

    public String getFromSubType() {
        return fromSubType;
    }

    /** The last video's time (ms); 0 when the player is told not to take the saved one. */
    public long getLastVideoTimeStamp() {
        return ignoreLastTimeSave ? 0L : lastVideoTimeStamp;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isCachePlay() {
        return cachePlay;
    }

    public String getHasRelativeFeature() {
        return hasRelativeFeature;
    }

    public String getVideoAroundInfo() {
        return videoAroundInfo;
    }

    public int getLastVvId() {
        return lastVvId;
    }

    public void setIgnoreLastTimeSave(boolean ignoreLastTimeSave) {
        this.ignoreLastTimeSave = ignoreLastTimeSave;
    }

    @Override
    public String toString() {
        return "EpisodeParams{tvId=" + tvId + ", playSource=" + playSource + ", resType=" + resType
                + ", playTime=" + playTime + ", refresh=" + refresh + ", preloadType=" + preloadType
                + ", cachePlay=" + cachePlay + ", downloaded=" + downloaded
                + ", lastVideoTimeStamp=" + lastVideoTimeStamp + ", lastVvId=" + lastVvId + '}';
    }

    public static class Builder {
        private final EpisodeParams params = new EpisodeParams();

        public Builder setTvId(String tvId) {
            params.tvId = tvId;
            return this;
        }

        public Builder setPlaySource(int playSource) {
            params.playSource = playSource;
            return this;
        }

        public Builder setClientFlag(short clientFlag) {
            params.clientFlag = String.valueOf(clientFlag);
            return this;
        }

        public Builder setResType(int resType) {
            params.resType = resType;
            return this;
        }

        public Builder setPlayTime(long playTime) {
            params.playTime = playTime;
            return this;
        }

        public Builder setRefresh(boolean refresh) {
            params.refresh = refresh;
            return this;
        }

        public Builder setPreloadType(int preloadType) {
            params.preloadType = preloadType;
            return this;
        }

        public Builder setCommonParam(String commonParam) {
            params.commonParam = commonParam;
            return this;
        }

        public Builder setFromType(int fromType) {
            params.fromType = String.valueOf(fromType);
            return this;
        }

        public Builder setFromSubType(int fromSubType) {
            params.fromSubType = String.valueOf(fromSubType);
            return this;
        }

        public Builder setLastVideoTimeStamp(long lastVideoTimeStamp) {
            params.lastVideoTimeStamp = lastVideoTimeStamp;
            return this;
        }

        public Builder setDownloaded(boolean downloaded) {
            params.downloaded = downloaded;
            return this;
        }

        public Builder setCachePlay(boolean cachePlay) {
            params.cachePlay = cachePlay;
            return this;
        }

        public Builder setHasRelativeFeature(String hasRelativeFeature) {
            params.hasRelativeFeature = hasRelativeFeature;
            return this;
        }

        public Builder setVideoAroundInfo(String videoAroundInfo) {
            params.videoAroundInfo = videoAroundInfo;
            return this;
        }

        public Builder setLastVvId(int lastVvId) {
            params.lastVvId = lastVvId;
            return this;
        }

        public EpisodeParams build() {
            return params;
        }
    }
}
