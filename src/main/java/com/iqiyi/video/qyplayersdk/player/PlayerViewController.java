/*
 * View-side contract of the player: it exposes the player view, container, current state,
 * progress, width and playback mode. It takes player info and config updates, messages and tips, a
 * loading toggle, errors, trial-watching end and the live countdown, and release.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.listener.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

public interface PlayerViewController {

    PlayerHandler getHandler();

    void showMessage(int what, String msg);

    void updatePlayerInfo(PlayerInfo playerInfo);

    PlayerInfo getPlayerInfo();

    void showVideoInfo(PlayerInfo playerInfo);

    void updateVideoInfo(PlayerInfo playerInfo);

    void updateConfig(QYPlayerConfig playerConfig);

    QYPlayerControlConfig getControlConfig2();

    void setEventListener(PlayerEvent2 playerEvent);

    BaseState getCurrentState();

    int getPlaybackMode();

    int getProgress();

    int getVideoWidth();

    View getPlayerView();

    ViewGroup getContainer();

    /**
     * Errors arrive through either this method or onErrorV2 with PlayerErrorInfo, so handling one
     * does not cover the other.
     */
    void onError(PlayerError playerError);

    void onErrorV2(PlayerErrorInfo playerErrorInfo);

    void onTrialWatchingEnd();

    void showTip(int what, String msg);

    void showOrHideLoading(boolean show);

    void hideControls();

    void release();

    void showLiveTrialWatchingCountdown();
}
