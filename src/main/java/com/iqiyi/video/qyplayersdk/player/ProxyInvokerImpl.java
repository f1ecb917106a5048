/*
 * Adapts QYPlayerController to the PlayerViewController interface, mapping each call to one
 * controller call. Most methods check the controller first and otherwise return null, 0 or an idle
 * state, or do nothing. getPlayerView returns the parent of the core's rendering view rather than
 * the view itself, and updateVideoInfo builds new play data from a PlayerInfo and starts playback
 * with it. getHandler creates the interceptor once and caches it.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.utils.StateFactory;
import com.iqiyi.video.qyplayersdk.player.listener.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

/**
 * Implementation of the {@link PlayerViewController} interface for QYPlayer .
 */

public class ProxyInvokerImpl implements PlayerViewController {
    /**
     * Interceptor returned by getHandler, created on first use and shared by all later callers.
     */
    private PlayerHandler cachedInvoker;
    private QYPlayerController playerController;

    public ProxyInvokerImpl(QYPlayerController controller) {
        playerController = controller;
    }

    @Override
    public PlayerHandler getHandler() {
        if (cachedInvoker == null) {
            cachedInvoker = playerController.createPlayerInterceptor();
        }
        return cachedInvoker;
    }

    @Override
    public int getProgress() {
        return playerController.getCoreType();
    }

    @Override
    public void showVideoInfo(PlayerInfo playerInfo) {
        if (playerController != null) {
            playerController.postPlayerInfo(playerInfo);
        }
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (playerController == null) {
            return null;
        }
        return playerController.getPlayerInfo();
    }

    @Override
    public QYPlayerControlConfig getControlConfig2() {
        QYPlayerControlConfig playerControlConfig = null;
        if (playerController != null) {
            // Returns null without a controller; with one, getPlayerConfig must not return null.
            playerControlConfig = playerController.getPlayerConfig().getControlConfig();
        }
        return playerControlConfig;
    }

    @Override
    public void hideControls() {
        if (playerController != null) {
            playerController.dispatchFetchPlayInfo();
        }
    }

    @Nullable
    @Override
    public View getPlayerView() {
        // Walks controller, internal PlayerView, its rendering view, then that view's parent; null
        // comes back if any link is missing or the parent is not a View, such as the root of a
        // window.
        if (playerController != null) {
            PlayerView container = playerController.getPlayerInternalView();
            if (container != null) {
                View view = container.getView();
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        return (View) parent;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public BaseState getCurrentState() {
        if (playerController != null) {
            return playerController.getCurrentState();
        }
        // Without a controller, a newly created idle state is returned in place of null.
        return StateFactory.createIdleState();
    }

    @Override
    public int getPlaybackMode() {
        // No null check here, so a controller is required.
        return playerController.getCurrentVideoTypeInternal();
    }

    @Override
    public void release() {
        if (playerController != null) {
            playerController.sendMessageNow();
        }
    }

    @Override
    public ViewGroup getContainer() {
        if (playerController != null) {
            return playerController.getPlayerViewGroup();
        }
        return null;
    }

    @Override
    public void onError(PlayerError playerError) {
        // These errors arrive from the view side and are not filtered by any released flag; both
        // variants are logged at info level before being forwarded.
        PlayerLog.logInfoFormatted("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", playerError);
        if (playerController != null) {
            playerController.dispatchErrorCallback(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorInfo errorInfo) {
        PlayerLog.logInfoFormatted("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", errorInfo);
        if (playerController != null) {
            playerController.dispatchErrorInfo(errorInfo);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (playerController != null) {
            playerController.endTrialPlayback();
        }
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
        if (playerController != null) {
            playerController.dispatchPostLoadingRemoved();
        }
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
        if (playerController != null) {
            playerController.postLoadingFlag(isShow);
        }
    }

    @Override
    public void updateVideoInfo(PlayerInfo playerInfo) {
        if (playerController != null) {
            // playerInfo and its video info must be non-null; a play time of -5 starts playback at
            // 0, while 120 is passed through unchanged.
            int tolerantStartTime = playerInfo.getVideoInfo().getPlayTime();
            // 负的起播时间按 0 处理
            playerController.playMovie(PlayDataUtils.buildPlayData(playerInfo, tolerantStartTime < 0 ? 0 : tolerantStartTime));
        }
    }

    @Override
    public int getVideoWidth() {
        if (playerController != null) {
            return playerController.getCurrentAudioTrackIndex();
        }
        return 0;
    }

    @Override
    public void setEventListener(PlayerEvent2 playerEvent) {
        if (playerController != null) {
            // The listener is handed to the controller through setPlayerCoreRef.
            playerController.setPlayerCoreRef(playerEvent);
        }
    }

    @Override
    public void showTip(int showType, String type) {
        if (playerController != null) {
            playerController.postPairMessage(showType, type);
        }
    }

    @Override
    public void updateConfig(QYPlayerConfig config) {
        if (playerController != null) {
            // The new config replaces the controller's config; nothing happens without a
            // controller.
            playerController.setPlayerConfig(config);
        }
    }

    @Override
    public void showMessage(int what, String extra) {
        if (playerController != null) {
            // Posted to the controller as an info pair rather than shown directly.
            playerController.postInfoPairMessage(what, extra);
        }
    }

    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        if (playerController != null) {
            playerController.postPlayerInfoChange(playerInfo);
        }
    }
}
