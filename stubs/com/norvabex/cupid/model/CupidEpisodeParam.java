package com.norvabex.cupid.model;

/**
 * Stand-in for the ad SDK's episode parameters (see com.norvabex.cupid.Cupid): what a video's ad
 * episode is opened with.
 */
public class CupidEpisodeParam {
    private final int vvInitType;
    private final int playbackScene;
    private final String tvId;
    private final String clientFlag;
    private final int resType;
    private final int playSource;
    private final long playTime;
    private final int preloadType;
    private final boolean cachePlay;
    private final long lastVideoTimeStamp;
    private String commonParam;
    private int lastVideoVVId;
    private String vvFromType;
    private String vvFromSubType;
    private int playAction;

    public CupidEpisodeParam(int vvInitType, int playbackScene, String tvId, String clientFlag, int resType,
            int playSource, long playTime, int preloadType, boolean cachePlay, long lastVideoTimeStamp) {
        this.vvInitType = vvInitType;
        this.playbackScene = playbackScene;
        this.tvId = tvId;
        this.clientFlag = clientFlag;
        this.resType = resType;
        this.playSource = playSource;
        this.playTime = playTime;
        this.preloadType = preloadType;
        this.cachePlay = cachePlay;
        this.lastVideoTimeStamp = lastVideoTimeStamp;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public void setLastVideoVVId(int lastVideoVVId) {
        this.lastVideoVVId = lastVideoVVId;
    }

    public void setVVFromType(String vvFromType) {
        this.vvFromType = vvFromType;
    }

    public void setVVFromSubType(String vvFromSubType) {
        this.vvFromSubType = vvFromSubType;
    }

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    public String getTvId() {
        return tvId;
    }

    public int getPlaybackScene() {
        return playbackScene;
    }
}
