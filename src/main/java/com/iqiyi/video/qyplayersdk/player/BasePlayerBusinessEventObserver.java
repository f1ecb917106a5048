/*
 * Base for business-event observers that logs movie start, seek begin and end, position changes
 * and ad-state changes under the PLAY_SDK tag when debug logging is on. Surface-change,
 * ad-finished and ad-data-source callbacks are left empty, and subclasses override only the events
 * they handle.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public abstract class BasePlayerBusinessEventObserver implements IPlayerBusinessEventObserver {
    /**
     * Abstract here, unlike in BasePlayStateObserver, so each subclass must name itself for the
     * log lines.
     */
    protected abstract String getObserverName();

    /**
     * Empty, as are onAdFinished and onAdDataSourceReady, so these events produce no log line
     * unless a subclass overrides them.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onMovieStart() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified Player Business Event : MovieStart.");
        }
    }

    @Override
    public void onSeekBegin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekBegin.");
        }
    }

    @Override
    public void onSeekComplete() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekComplete.");
        }
    }

    @Override
    public void onPositionChanged(long when) {
        if (PlayerLog.isDebug()) {
            // Logs the raw when argument after the event label.
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified Player Business Event : onCaton. when = " + when);
        }
    }

    @Override
    public void onAdStateChange(AdBreakInfo adState) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getObserverName() + " has been notified Player Business Event : AdStateChange. adState = " + adState);
        }
    }

    @Override
    public void onAdFinished() {

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {

    }
}
