/*
 * Holds per-user local video settings as a plain bean: the chosen default rate, a rate-change tip
 * state, a GIF guide flag and a skip-opening-titles flag.
 */
package com.iqiyi.acg.videocomponent.model;

public class UserVideoLocalConfigModel {
    /**
     * The value -1 marks a value that was never set. The field is public and not final, so
     * reassigning it changes the starting value of objects created after that.
     */
    public static int DefaultValue = -1;
    private int defaultRate = DefaultValue;
    private boolean cutGifGuideShowFlag;
    private boolean videoSkipTitlesFlag = true;//默认选中

    public int getChangeRateTipShowedState() {
        return changeRateTipShowedState;
    }

    public int getDefaultRate() {
        return defaultRate;
    }

    public boolean isCutGifGuideShowFlag() {
        return cutGifGuideShowFlag;
    }

    public boolean isVideoSkipTitlesFlag() {
        return videoSkipTitlesFlag;
    }

    public void setChangeRateTipShowedState(int changeRateTipShowedState) {
        this.changeRateTipShowedState = changeRateTipShowedState;
    }

    public void setCutGifGuideShowFlag(boolean cutGifGuideShowFlag) {
        this.cutGifGuideShowFlag = cutGifGuideShowFlag;
    }

    public void setDefaultRate(int defaultRate) {
        this.defaultRate = defaultRate;
    }

    public void setVideoSkipTitlesFlag(boolean videoSkipTitlesFlag) {
        this.videoSkipTitlesFlag = videoSkipTitlesFlag;
    }

    /**
     * Declared after the accessors, but it still starts at DefaultValue, because that static field
     * is set before any instance exists.
     */
    private int changeRateTipShowedState = DefaultValue;



}
