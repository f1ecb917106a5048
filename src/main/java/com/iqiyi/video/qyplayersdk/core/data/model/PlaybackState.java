package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * The big core's background flags, as BigCorePlayer keeps them: background play (the page asks to
 * keep playing in the background) and the background flag (the page is in the background).
 */
public class PlaybackState {
    private volatile boolean backgroundPlay;
    private volatile boolean backgroundFlag;

    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    public boolean isBackgroundFlag() {
        return backgroundFlag;
    }

    public void setBackgroundFlag(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }
}
