/*
 * Base class for objects told about activity lifecycle steps. Create and destroy do nothing.
 * Start, resume, pause and stop each write one log line, tagged with the subclass's getTag(), and
 * only when debug logging is on. An override that does not call super drops that log line.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.pushsdk.log.DebugLog;

public abstract class BaseActivityLifecycleObserver implements IActivityLifecycleObserver {
    protected String mTag;

    public BaseActivityLifecycleObserver() {
        mTag = "BaseActivityLifecycleObserver";
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {
        // The check means the message string is built only when debug logging is on.
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Start.");
        }
    }

    @Override
    public void onActivityResume() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Resume.");
        }
    }

    @Override
    public void onActivityPause() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Pause.");
        }
    }

    @Override
    public void onActivityStop() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getTag() + " has been notified Activity Lifecycle: Stop.");
        }
    }

    @Override
    public void onActivityDestory() {

    }

    /**
     * Supplies the name put in front of each lifecycle log message.
     */
    protected abstract String getTag();
}
