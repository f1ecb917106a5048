/*
 * Stores per-user local video settings, each starting at the shared DefaultValue sentinel until
 * set.
 */
package com.iqiyi.agc.videocomponent.model;

public class UserVideoLocalConfigModel {
    /**
     * Not final, so changing it affects only the field initialisers of instances created
     * afterwards; existing instances keep the value they were built with.
     */
    public static int DefaultValue = -1;
    /**
     * 是否显示过清晰度提示的蒙层
     */
    private int changeRateTipShowedState = DefaultValue;
    /**
     * 默认播放清晰度
     */
    private int defaultRate = DefaultValue;

    /**
     * Still equals DefaultValue if never set.
     */
    public int getChangeRateTipShowedState() {
        return changeRateTipShowedState;
    }

    public void setChangeRateTipShowedState(int changeRateTipShowedState) {
        this.changeRateTipShowedState = changeRateTipShowedState;
    }

    public int getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(int defaultRate) {
        this.defaultRate = defaultRate;
    }
}
