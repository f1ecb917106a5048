/*
 * Holds a waiting flag and an enabled flag. BigCoreCallback's OnWaiting reads waiting to swallow
 * buffering events and clears it on a false; markWaiting sets it.
 */
package com.iqiyi.video.qyplayersdk.core;

public class WaitingState {
    private boolean waiting;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void onStateChanged(boolean waiting) {

    }

    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void markWaiting() {
        this.waiting = true;
    }
}
