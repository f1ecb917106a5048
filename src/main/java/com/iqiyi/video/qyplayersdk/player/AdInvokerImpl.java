package com.iqiyi.video.qyplayersdk.player;

import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;

import org.velreren.context.QyContext;

/**
 * Bridges the ad module to the player controller. Most calls null-check playerCore and return
 * false, 0 or null when it is absent.
 */
public class AdInvokerImpl implements PlayerCupidAdController {

    private PlayerHandler cachedScheduler;

    /** The ad views' main thread tasks (see {@link #getScheduledAsyncTask()}). */
    private IScheduledAsyncTask cachedAsyncTask;
    
    private QYPlayerController playerCore;
    /**
     * 通过 {@link #setCurrentAd(IQYAd)} 设置，广告数据就绪时会被通知。
     */
    private IQYAd iqiyiAd;

    public AdInvokerImpl(QYPlayerController controller) {
        playerCore = controller;
    }

    @Override
    public void setCurrentAd(IQYAd iqyAd) {
        iqiyiAd = iqyAd;
    }

    public QYPlayerADConfig getAdConfig() {
        return playerCore != null ? playerCore.getAdConfig() : null;
    }

    @Override
    public int getCurrentAdIndex() {
        return playerCore != null ? playerCore.getCurrentAudioTrackIndex() : 0;
    }

    @Override
    public boolean isAdShowing() {
        return playerCore != null && playerCore.getPlayerInfo() != null
                && playerCore.getPlayerInfo().getAlbumInfo() != null && playerCore.getPlayerInfo().getAlbumInfo()
                .getFullMarkFlag();
    }

    public boolean isMuteEnabled() {
        // Unlike most methods here, playerCore is dereferenced without a check, so it must be
        // non-null. getCurrentState has the same requirement.
        QYPlayerConfig playerConfig = playerCore.getPlayerConfig();
        QYPlayerControlConfig ctrlCfg = playerConfig != null ? playerConfig.getControlConfig() : null;
        return ctrlCfg != null && ctrlCfg.getMuteType() >= 1;
    }

    @Override
    public int getAdType() {
        return playerCore != null ? playerCore.getCurrentWaterMark() : 0;
    }

    @Override
    public BaseState getCurrentState() {
        return playerCore.getCurrentState();
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return playerCore != null && playerCore.shouldRequestPauseAds();
    }

    @Override
    public boolean isAdAvailable(int operate) {
        boolean result = false;
        // Volume commands are skipped once the core is releasing or released. In that case the
        // result stays false.
        if (playerCore != null && !playerCore.getCurrentState().isOnOrAfterCoreReleaseing()) {
            result = playerCore.handleVolumeCommandInt(operate);
        }
        return result;
    }

    @Override
    public boolean setAdMute(boolean muteAd, boolean muteAdPersisently) {
        // The command codes depend on the mute type. When it is at least 1 the codes are 13 and
        // 14, otherwise 4 and 5. The first code of each pair mutes and the second unmutes.
        boolean result = isMuteEnabled() ? isAdAvailable(muteAd ? 13 : 14) : isAdAvailable(muteAd ? 4 : 5);
        boolean persistOperate = muteAdPersisently;
        if (persistOperate) {
            // Persisting needs both the caller's request and the ad config's consent. With no ad
            // config, the choice is written anyway.
            QYPlayerADConfig adConfig = getAdConfig();
            persistOperate = adConfig == null || adConfig.writeAdMuteOperation();
        }
        if (persistOperate) {
            PlayerSettingsUtils.setAdsSilence(QyContext.getAppContext(), muteAd);
        }
        // Only the volume command result is returned. Whether the setting was persisted does not
        // affect it.
        return result;
    }

    @Override
    public void notifyAdStateChange(@NonNull AdBreakInfo adBreakInfo) {
        PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, onAdStateChange; " +
                "cupidAdState = " + adBreakInfo);
        if (playerCore != null) {
            playerCore.dispatchAdStateChange(adBreakInfo);
        }
    }

    @Override
    public void onAdMayBeBlocked(int message) {
        if (playerCore != null) {
            playerCore.sendSeekBarMessage(message);
        }
    }

    @Override
    public void onPlayerCupidAdStateChange(@NonNull AdBreakInfo cupidAdState) {
        PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, onPlayerCupidAdStateChange; " +
                "cupidAdState = " + cupidAdState);
        if (playerCore != null) {
            playerCore.dispatchAdEvent(cupidAdState);
        }
    }

    @Override
    public void setAdDataSource(QYAdDataSource adDataSource) {
        PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, updateCupidAd; " +
                "updateCupidAd = " + adDataSource);
        // The ad object is notified before the controller, so it sees the new data source first.
        if (iqiyiAd != null) {
            iqiyiAd.onAdDataSourceReady(adDataSource);
        }
        if (playerCore != null) {
            playerCore.dispatchAdDataSource(adDataSource);
        }
    }

    @Override
    public PlayerHandler getHandler() {
        // Created on the first call and reused afterwards. That first call needs a non-null
        // playerCore.
        if (cachedScheduler == null) {
            cachedScheduler = playerCore.createPlayerInterceptor();
        }
        return cachedScheduler;
    }

    @Override
    public int getAdHideReason() {
        // No caller in the tree sets a reason to hide ads, so none stands.
        return 0;
    }

    @Override
    public boolean canShowAd() {
        return getAdHideReason() == 0;
    }

    // The ad views' calls (IAdInvoker), over the same controller.

    /** The older ad state: its type, state, delivery type and extras as the player's ad break. */
    private static AdBreakInfo toAdBreakInfo(CupidAdState adState) {
        return new AdBreakInfo.Builder().setAdType(adState.getAdType()).setAdState(adState.getAdState())
                .deliverType(adState.getDeliverType()).setExtras(adState.getAdExtra()).build();
    }

    @Override
    public void onAdStateChange(@NonNull CupidAdState cupidAdState) {
        notifyAdStateChange(toAdBreakInfo(cupidAdState));
    }

    @Override
    public void onPlayerCupidAdStateChange(@NonNull CupidAdState cupidAdState) {
        onPlayerCupidAdStateChange(toAdBreakInfo(cupidAdState));
    }

    /** The ad's UI event goes to the ad object the player holds (its presenter and listeners). */
    @Override
    public boolean adUIEvent(int event, PlayerCupidAdParams params) {
        return iqiyiAd != null && iqiyiAd.adUIEvent(event, params);
    }

    /** The default policy: the player holds no ad business listener to ask (the ad object does). */
    @Override
    public int getAdShowPolicy() {
        return 0;
    }

    @Override
    public int getAdUIStrategy() {
        QYPlayerADConfig adConfig = getAdConfig();
        return adConfig != null ? adConfig.getAdUIStrategy() : 0;
    }

    /** What is left of the ad, as {@link #getAdType()} reads it. */
    @Override
    public int getAdDuration() {
        return getAdType();
    }

    @Override
    public long getDuration() {
        return playerCore != null ? playerCore.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return playerCore != null ? playerCore.getCurrentPosition() : 0;
    }

    /** As QYVideoView hands an ad command to the player. */
    @Override
    public String invokeQYPlayerAdCommand(int msg, String params) {
        return playerCore != null ? playerCore.getPlayerStringByCode(msg, params) : "";
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return playerCore != null ? playerCore.getPlayerInfo() : null;
    }

    @Override
    public void updateCupidAd(QYAdDataSource qyAdDataSource) {
        setAdDataSource(qyAdDataSource);
    }

    /** As QYVideoView seeks; nothing while seeking is off (see {@link #setEnableSeek}). */
    @Override
    public void seekTo(long seekTime) {
        if (playerCore != null) {
            playerCore.checkPlaybackProgress(seekTime);
        }
    }

    /** As QYVideoView reads the audio mode. */
    @Override
    public int getCurrentAudioMode() {
        return playerCore != null ? playerCore.getCurrentAudioTrackIndex() : 0;
    }

    /** One scheduler for the ad views, made on the first call. */
    @Override
    public IScheduledAsyncTask getScheduledAsyncTask() {
        if (cachedAsyncTask == null) {
            cachedAsyncTask = new ScheduledAsyncTaskImpl(new ScheduledAsyncTaskExecutor());
        }
        return cachedAsyncTask;
    }

    /** The ad views fit the system windows when the player's window lays out under the system bars. */
    @Override
    public boolean isEnableImmersive(View view) {
        return view != null
                && (view.getRootView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /** A panoramic (VR) source is one the core renders with an effect. */
    @Override
    public boolean isVRSource() {
        return playerCore != null && playerCore.getRenderAndPanoramaInfo().getRenderEffect() != 0;
    }

    @Override
    public boolean isCanShowWholeCornerAd() {
        return canShowAd();
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return playerCore != null ? playerCore.getVideoWaterMarkInfo() : null;
    }

    /** While an ad blocks seeking the player takes no seek (its progress check drops it). */
    @Override
    public void setEnableSeek(boolean seekable) {
        if (playerCore != null) {
            playerCore.setProgressEnabled(seekable);
        }
    }
}
