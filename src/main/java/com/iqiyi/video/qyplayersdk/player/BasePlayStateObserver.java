/*
 * Base for play-state observers: every PlayStateListener callback except handleState is
 * implemented as a debug log line tagged PLAY_SDK that names the observer, so subclasses override
 * only the transitions they react to. handleState stays unimplemented, which is why the class is
 * abstract and each concrete subclass must supply it.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

public abstract class BasePlayStateObserver implements PlayStateListener {

    /**
     * Subclasses reassign this to tell their log lines apart; getObserverName just returns it.
     */
    protected String observerName = "BasePlayStateObserver";

    public String getObserverName() {
        return observerName;
    }

    @Override
    public void onPreloadSuccess() {
        // The message is built only when debug logging is on, so with debugging off the string
        // building is skipped.
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified PlayState : PreloadSuccess.");
        }
    }

    @Override
    public void onPrepared() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified PlayState : Prepared.");
        }
    }

    @Override
    public void onPlaying(Playing state) {
        if (PlayerLog.isDebug()) {
            // Formats the state through its toString; onStopped instead logs the fixed word Stop
            // and ignores its state argument.
            PlayerLog.logInfo("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
    }

    @Override
    public void onPaused(Pause state) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
    }

    @Override
    public void onBuffering(Buffer state) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
    }

    @Override
    public void onStopped(Stopped state) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified PlayState : Stop.");
        }
    }
}
