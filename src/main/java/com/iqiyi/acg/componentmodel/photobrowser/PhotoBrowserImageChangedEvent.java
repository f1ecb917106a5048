/*
 * Carries a current image index and a flag for whether a transition is enabled. Both private
 * fields are set only by the constructor and are read through getters.
 */
package com.iqiyi.acg.componentmodel.photobrowser;

public class PhotoBrowserImageChangedEvent {
    private boolean mEnableTransition;
    private int mCurIndex;

    public PhotoBrowserImageChangedEvent(boolean enableTransition, int curIndex) {
        mEnableTransition = enableTransition;
        mCurIndex = curIndex;
    }

    public boolean isEnableTransition() {
        return mEnableTransition;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

}
