package com.iqiyi.video.qyplayersdk.core;

import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * The player's live controller: the engine's live controller for one player, created on
 * Initialize and dropped on Release, after which every call is ignored.
 */
public class LiveControllerDecorator {
    private LiveController controller;

    public void Initialize(IMctoLiveHandler handler) {
        if (controller == null) {
            controller = new LiveController();
        }
        controller.Initialize(handler);
    }

    public void RegisterPumaPlayer(long nativePlayerId) {
        if (controller != null) {
            controller.RegisterPumaPlayer(nativePlayerId);
        }
    }

    public void Prepare(MctoPlayerMovieParams movieParams, MctoPlayerUserInfo userInfo) {
        if (controller != null) {
            controller.Prepare(movieParams, userInfo);
        }
    }

    public void Stop() {
        if (controller != null) {
            controller.Stop();
        }
    }

    public void Release() {
        if (controller != null) {
            controller.Release();
            controller = null;
        }
    }

    public long GetServerTime() {
        return controller != null ? controller.GetServerTime() : 0;
    }

    public void SetLiveStatus(int liveStatus) {
        if (controller != null) {
            controller.SetLiveStatus(liveStatus);
        }
    }

    public void SetLiveMessage(int messageType, String message) {
        if (controller != null) {
            controller.SetLiveMessage(messageType, message);
        }
    }
}
