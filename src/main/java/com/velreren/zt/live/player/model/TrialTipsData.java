package com.velreren.zt.live.player.model;

/**
 * The try-see tip's data: the trial's whole and remaining time (ms), counted down by the tip,
 * and the tip's kind (1: the tip with the buy button).
 */
public class TrialTipsData {
    private boolean canTrySee;
    private int totalTime;
    private int remainTime;
    private int tipType;

    /** Records whether the content may be tried; true when a trial tip is to be shown. */
    public boolean checkTrySee(boolean canTrySee) {
        this.canTrySee = canTrySee;
        return canTrySee;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getTipType() {
        return tipType;
    }

    public void updateRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }
}
