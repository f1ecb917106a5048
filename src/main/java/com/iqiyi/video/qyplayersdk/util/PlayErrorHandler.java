/*
 * Fills in the description, and for PlayerErrorInfo also the hint, from PlayErrorMessageMgr. When
 * PlayErrorMessageMgr marks the code as special, it first stops the pending playback request,
 * releases the player core and sets the flow-network state in BigCoreModuleManager to true. Both
 * public methods change the error object they are given and return that same object.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Bundle;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;

import com.iqiyi.video.qyplayersdk.player.QYPlayerController;

/**
 * @file PlayErrorHandler
 * @brief 处理播放出错相关的逻辑
 */

public class PlayErrorHandler {
    /**
     * Used only by recoverFlowNetwork, to stop and release playback.
     */
    private QYPlayerController player;

    public PlayErrorHandler(QYPlayerController player) {
        this.player = player;
    }

    /**
     * 根据播放器错误信息处理流量相关错误并设置错误描述
     */
    public PlayerError handleError(PlayerError error) {
        String code = error.getV2ErrorCode();

        if (PlayErrorMessageMgr.isSpecialError(code)) {
            recoverFlowNetwork();
        }

        // The description is set for every code, whether or not recovery ran.
        error.setDesc(getErrorMessage(code));

        return error;
    }

    /**
     * 根据播放器错误信息处理流量相关错误并设置错误描述和提示
     */
    public PlayerErrorInfo handlePlayError(PlayerErrorInfo error) {
        String code = error.getCode();

        if (PlayErrorMessageMgr.isSpecialError(code)) {
            recoverFlowNetwork();
        }

        error.setDesc(getErrorMessage(code));
        // The hint is the same message fetched with the withOutCode flag, so it leaves out the
        // error code.
        error.setHint(getDescWithoutCode(code));

        return error;
    }

    private void recoverFlowNetwork() {
        // Playback is stopped and the core released before the network state is updated.
        player.stopPlaybackRequest();
        player.releasePlayerCore();
        BigCoreModuleManager.getInstance().updateFlowNetworkState(true);
    }

    private String getErrorMessage(String code) {
        return PlayErrorMessageMgr.getInstance().getErrorMessage(code, null);
    }

    private String getDescWithoutCode(String code) {
        Bundle bundle = new Bundle();
        // The message manager reads this flag from the Bundle; getErrorMessage passes null
        // instead.
        bundle.putBoolean("withOutCode", true);

        return PlayErrorMessageMgr.getInstance().getErrorMessage(code, bundle);
    }
}
