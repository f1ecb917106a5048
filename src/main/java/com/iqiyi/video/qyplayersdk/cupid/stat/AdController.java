package com.iqiyi.video.qyplayersdk.cupid.stat;

/**
 * Which roll ad shows now, as the ad data handler (AdDataProxyHandler) marks it and the ad views'
 * presenter (QYAdPresenter) and view-point ads ask it: a pre-roll ad played by the player, or an
 * mraid (web) pre-roll ad, which takes its own clicks.
 */
public class AdController {

    private volatile boolean preAdShowing;
    private volatile boolean mraidAdShowing;

    public void setPreAdShowing(boolean showing) {
        preAdShowing = showing;
    }

    public boolean isPreAdShowing() {
        return preAdShowing;
    }

    public void setMraidAdShowing(boolean showing) {
        mraidAdShowing = showing;
    }

    /** A pre-roll ad of either kind is on. */
    public boolean isPreAdPlaying() {
        return preAdShowing || mraidAdShowing;
    }

    /** As isPreAdPlaying: the view-point ads wait while a pre-roll or mid-roll ad shows. */
    public boolean isShowPreOrMidAd() {
        return isPreAdPlaying();
    }

    /** The roll ad view is not told of clicks while the mraid ad handles its own. */
    public boolean isAdClickBlocked() {
        return mraidAdShowing;
    }
}
