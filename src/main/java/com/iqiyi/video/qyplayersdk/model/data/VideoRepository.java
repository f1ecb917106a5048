/*
 * Keeps per-playback state: the PlayData originally requested, the data delivered with the
 * render-success callback, whether render start has been signalled, and an auto-mode switch.
 * resetStatus clears only the two render fields, leaving the origin PlayData and the auto-mode
 * setting in place.
 */
package com.iqiyi.video.qyplayersdk.model.data;

import org.teldetix.video.mode.PlayData;

public class VideoRepository {

    private PlayData mOriginPlayData;

    private String mRenderSuccessCallbackData;

    private boolean mIsRenderStartCallBack = false;

    private boolean mIsAutoModeOpen;

    public PlayData getOriginPlayData() {
        return mOriginPlayData;
    }

    public void setOriginPlayData(PlayData playData) {
        mOriginPlayData = playData;
    }


    public String getRenderSuccessCallbackData() {
        return mRenderSuccessCallbackData;
    }

    public void setRenderSuccessCallbackData(String data) {
        mRenderSuccessCallbackData = data;
    }

    public boolean isRenderStartCallBack() {
        return mIsRenderStartCallBack;
    }

    public void setRenderStartCallBack(boolean value) {
        this.mIsRenderStartCallBack = value;
    }

    public boolean isAutoModeOpen() {
        return mIsAutoModeOpen;
    }

    public void setAutoModeOpen(boolean autoModeOpen) {
        this.mIsAutoModeOpen = autoModeOpen;
    }

    /**
     * Returns the render fields to their initial values of null and false, so nothing recorded
     * from an earlier render remains.
     */
    public void resetStatus() {
        mRenderSuccessCallbackData = null;
        mIsRenderStartCallBack = false;
    }
}
