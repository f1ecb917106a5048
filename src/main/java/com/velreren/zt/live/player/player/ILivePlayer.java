package com.velreren.zt.live.player.player;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.PlayerConfig;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;

/**
 * One player interface that combines playback and Dolby control. As a LifecycleObserver, it can
 * follow the page lifecycle.
 */
public interface ILivePlayer extends IActivityLifeCycle, PlayerControl, LivePlayer,
        DolbyControl {
    
    void setLiveEventListener(LiveCallback callback);
    
    void startPlay(@NonNull PlayData2 playData, @NonNull PlayerConfig playerConfig);
    
    void startPlay();
    
    void changeVideoSize(int width, int height, ScreenMode screenMode);
    
    long getDolbyTrialWatchingEndTime();
    
    void stopPlay(boolean connectRetryBtnClick);
    
    boolean isDolbyChanging();
    
    boolean isDolbyOn();
    
    boolean isDolbyTryEndChanging();
    
    boolean isDolbyTryEnd();

    /** Goes on with a purchase the pay mask offers (a coupon, a ticket or the cashier). */
    void processCommonBuyInfo(QYPurchaseInfo purchaseInfo, BuyInfo buyInfo);

    /** Goes on with buying the content a trial showed. */
    void processTrySeeBuyInfo(BuyInfo buyInfo);
}
