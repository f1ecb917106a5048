/*
 * Holds one ad playback's descriptive values: ids, addresses, title, play origin, page and play
 * action, plus state switches. Within this class only the common parameter and the play address
 * can be changed, through their setters, while isLive and adType are public fields; every other
 * value is read through a getter.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

public class AdInfo {

    public boolean isLive;
    public int adType;
    private String adTitle;
    private String albumId;
    private String tvId;
    private String playUrl;
    private String adUrl;
    private String clickUrl;
    private String extInfo;
    private String sessionId;
    private String vvFromType;
    private String vvFromSubType;
    private int pageType;
    private int playAction;
    /**
     * Starts true, as does enabled, so an ad counts as skippable and enabled until changed.
     */
    private boolean isSkippable = true;
    private boolean enabled = true;
    private boolean isRefresh;
    private boolean isPreload;
    /**
     * Starts at 0; no method here changes it.
     */
    private int status = 0;
    private String commonParam;

    public String getCommonParam() {
        return commonParam;
    }
    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }
    public String getAdTitle() {
        return adTitle;
    }
    public String getAlbumId() {
        return albumId;
    }
    public String getTvId() {
        return tvId;
    }
    public String getPlayUrl() {
        return playUrl;
    }
    /**
     * Replaces the address with no check, so null or empty is stored as given.
     */
    public void setPlayUrl(String url){this.playUrl = url;}
    public String getAdUrl() {
        return adUrl;
    }
    public String getClickUrl() {
        return clickUrl;
    }
    public String getExtInfo() {
        return extInfo;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getVvFromType() {
        return vvFromType;
    }
    public String getVvFromSubType() {
        return vvFromSubType;
    }
    public int getPageType() {
        return pageType;
    }
    public int getPlayAction(){return playAction;}
    public boolean isPreload() {
        return isPreload;
    }
    public boolean isRefresh() {
        return isRefresh;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public boolean isSkippable() {
        return isSkippable;
    }
    public int getStatus() {
        return status;
    }
}
