/*
 * Holds a rate ad's URL, app name, badge flag, two tip texts and play source, each set on its own;
 * all strings start empty rather than null, and the badge flag starts true.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class RateAD {

    private String url = "", appName = "";
    private boolean needAdBadge = true;
    private String switchingTip = "";
    private String switchedTip = "";
    private String playSource = "";

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setSwitchedTip(String switchedTip) {
        this.switchedTip = switchedTip;
    }

    public void setSwitchingTip(String switchingTip) {
        this.switchingTip = switchingTip;
    }

    public void setPlaySource(final String playSource) {
        this.playSource = playSource;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
