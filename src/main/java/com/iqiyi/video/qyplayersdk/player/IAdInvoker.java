/*
 * Defines what the ad module can ask of the player. This covers notices about ad state changes and
 * possible blocking, and queries for playback position, duration, state, audio mode, watermark and
 * ad configuration. It also covers commands such as seeking, enabling or disabling seek, and
 * passing a command code with string parameters. Ad UI events report back whether the player
 * handled them.
 */
package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public interface IAdInvoker {

    /**
     * Callers must pass a non-null state, as they must for onPlayerCupidAdStateChange below.
     */
    void onAdStateChange(@NonNull CupidAdState cupidAdState);

    void onPlayerCupidAdStateChange(@NonNull CupidAdState cupidAdState);

    void onAdMayBeBlocked(int blockType);

    /**
     * Forwards an ad UI event to the player; returns false when it is not handled.
     */
    boolean adUIEvent(int event, PlayerCupidAdParams params);

    boolean isNeedRequestPauseAds();

    int getAdShowPolicy();

    int getAdUIStrategy();

    int getAdDuration();

    long getDuration();

    long getCurrentPosition();

    String invokeQYPlayerAdCommand(int msg, String params);

    BaseState getCurrentState();

    PlayerInfo getPlayerInfo();

    void updateCupidAd(QYAdDataSource qyAdDataSource);

    void seekTo(long seekTime);

    int getCurrentAudioMode();

    IScheduledAsyncTask getScheduledAsyncTask();

    boolean isEnableImmersive(View view);

    boolean isVRSource();

    boolean isCanShowWholeCornerAd();

    VideoWaterMarkInfo getVideoWaterMarkInfo();

    void setEnableSeek(boolean seekable);

    QYPlayerADConfig getAdConfig();
}
