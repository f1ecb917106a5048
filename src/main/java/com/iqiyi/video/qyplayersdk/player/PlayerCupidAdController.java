package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * Calls the ad layer makes on the player; the ad views it makes take it as their {@link IAdInvoker}.
 */
public interface PlayerCupidAdController extends IAdInvoker {

    PlayerHandler getHandler();

    void setCurrentAd(IQYAd currentAd);

    void setAdDataSource(QYAdDataSource dataSource);

    /**
     * notifyAdStateChange and onPlayerCupidAdStateChange both take AdBreakInfo. Check which path
     * implementers use before changing either.
     */
    void notifyAdStateChange(AdBreakInfo adState);

    boolean isAdAvailable(int index);

    int getCurrentAdIndex();

    boolean isAdShowing();

    int getAdType();

    BaseState getCurrentState();

    boolean isNeedRequestPauseAds();

    void onAdMayBeBlocked(int windowType);

    void onPlayerCupidAdStateChange(AdBreakInfo adState);

    boolean setAdMute(boolean mute, boolean fromOut);

    /** Why ads are hidden now; 0 when nothing hides them (QYAdPresenter hides every ad view while non-zero). */
    int getAdHideReason();

    /** False while a hide reason stands (AdDataProxyHandler then holds the whole-corner ad back). */
    boolean canShowAd();
}
