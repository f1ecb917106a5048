package com.velreren.zt.live.player.player;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.VideoInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/** The live player's controls beyond play and pause: rates, views, scale, purchase and trial. */
public interface PlayerControl {
    void requestContentBuy(BuyInfoCallback callback);

    boolean isNeedRequestPauseAds();

    String changeVision(int id, boolean fromCloud);

    void toggleMixVision();

    void changeCodeRate(PlayerRate rate);

    void setSilentChangeCodeRate(boolean silent);

    void changeScaleType(int type);

    int getScaleType(ScreenMode mode);

    PlayData2 getPlayData();

    BitRateInfo getCurrentCodeRates();

    VideoInfo getVideoInfo();

    String invokeCommand(int command, String params);

    boolean isMultiVisionSupport();

    MultiViewItem getCurVision();

    List<MultiViewItem> getVisionList();

    MultiVisionInfo getMultiVisionInfo();

    boolean isLandMix();

    void setMute(boolean mute);

    void trialWatchingTimeOut(boolean isCompleted);
}
