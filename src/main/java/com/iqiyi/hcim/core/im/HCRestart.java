package com.iqiyi.hcim.core.im;

/**
 * The restarts of the IM connection after it dropped: their count starts anew when the network
 * comes back or the user unlocks the screen with the app in the foreground.
 */
public enum HCRestart {
    INSTANCE;

    private volatile int repeatCount;

    public void resetRepeatCount() {
        repeatCount = 0;
    }
}
