/*
 * Holds the fields of a banner ad as plain values that accessors set and read, with no logic
 * beyond a half-screen check on the show status. String fields start as empty strings rather than
 * null, the badge flag starts true and the show status starts as "full".
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class BannerCommonAD {
    private String appIcon = "";

    private String url = "", appName = "";
    private boolean needAdBadge = true, downloadPingbackSended;
    private String playSource = "";
    private String showStatus = "full";
    private String clickUrl = "";

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setPlaySource(final String playSource) {
        this.playSource = playSource;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPlaySource() {
        return playSource;
    }

    /** The ad shows on half the screen ("half"), not the whole of it ("full"). */
    public boolean isShowHalf() {
        // Comparing from the literal side means a null status passed to setShowStatus yields false
        // rather than throwing, and only the exact lowercase "half" gives true.
        return "half".equals(showStatus);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
