package com.iqiyi.danmaku;

/**
 * Which danmaku features a player gets (DanmakuLogicController.buildBizConfig): click, comment,
 * deify, mask, rank, red packet, system danmaku, the display timer, the vertical display strategy
 * and VIP danmaku, all off unless set, and the danmaku types the view supports (null: type 0
 * only).
 */
public class DanmakuFeatureSwitch {
    private boolean clickEnable;
    private boolean commentEnable;
    private boolean deifyEnable;
    private boolean maskEnable;
    private boolean rankEnable;
    private boolean redpacketEnable;
    private boolean systemEnable;
    private boolean timeSttEnable;
    private boolean verticalDisplayStrategyEnable;
    private boolean vipEnable;
    private int[] intValues;

    /** Switches every feature on or off at once. */
    public void setAllEnable(boolean enable) {
        clickEnable = enable;
        commentEnable = enable;
        deifyEnable = enable;
        maskEnable = enable;
        rankEnable = enable;
        redpacketEnable = enable;
        systemEnable = enable;
        timeSttEnable = enable;
        verticalDisplayStrategyEnable = enable;
        vipEnable = enable;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean enable) {
        this.clickEnable = enable;
    }

    public boolean isCommentEnable() {
        return commentEnable;
    }

    public void setCommentEnable(boolean enable) {
        this.commentEnable = enable;
    }

    public boolean isDeifyEnable() {
        return deifyEnable;
    }

    public void setDeifyEnable(boolean enable) {
        this.deifyEnable = enable;
    }

    public boolean isMaskEnable() {
        return maskEnable;
    }

    public void setMaskEnable(boolean enable) {
        this.maskEnable = enable;
    }

    public boolean isRankEnable() {
        return rankEnable;
    }

    public void setRankEnable(boolean enable) {
        this.rankEnable = enable;
    }

    public boolean isRedpacketEnable() {
        return redpacketEnable;
    }

    public void setRedpacketEnable(boolean enable) {
        this.redpacketEnable = enable;
    }

    public boolean isSystemEnable() {
        return systemEnable;
    }

    public void setSystemEnable(boolean enable) {
        this.systemEnable = enable;
    }

    public boolean isTimeSttEnable() {
        return timeSttEnable;
    }

    public void setTimeSttEnable(boolean enable) {
        this.timeSttEnable = enable;
    }

    public boolean isVerticalDisplayStrategyEnable() {
        return verticalDisplayStrategyEnable;
    }

    public void setVerticalDisplayStrategyEnable(boolean enable) {
        this.verticalDisplayStrategyEnable = enable;
    }

    public boolean isVipEnable() {
        return vipEnable;
    }

    public void setVipEnable(boolean enable) {
        this.vipEnable = enable;
    }

    public int[] getIntValues() {
        return intValues;
    }

    public void setIntValues(int... values) {
        this.intValues = values;
    }
}
