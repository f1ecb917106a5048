/*
 * Base class for activity lifecycle observers that gives every callback a default body. Start,
 * pause, resume and stop only write a log line naming the subclass's tag, and create and destroy
 * do nothing. Subclasses supply getTag and override only the callbacks they need; calling super
 * keeps the log line.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public abstract class BaseLifecycleObserver implements IActivityLifecycleObserver {

    /**
     * Used only to label the lifecycle log lines written below.
     */
    protected abstract String getTag();

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
        // The isDebug check skips building the message string when debug logging is off; start and
        // stop log at info level, pause and resume at debug level.
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Start.");
        }
    }

    @Override
    public void onActivityPause() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebug("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Pause.");
        }
    }

    @Override
    public void onActivityResume() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebug("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Resume.");
        }
    }

    @Override
    public void onActivityStop() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Stop.");
        }
    }

    @Override
    public void onActivityDestroy() {
    }
}
