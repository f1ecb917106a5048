package com.velreren.zt.live.player.ui.config;

/**
 * One screen's default buttons: a layout of button views for each of its bars (top, bottom,
 * left, right) and for the free-placed ones.
 */
public class ScreenButtonConfig {
    private final int topBtns;
    private final int bottomBtns;
    private final int leftBtns;
    private final int rightBtns;
    private final int customBtns;

    public ScreenButtonConfig(int topBtns, int bottomBtns, int leftBtns, int rightBtns, int customBtns) {
        this.topBtns = topBtns;
        this.bottomBtns = bottomBtns;
        this.leftBtns = leftBtns;
        this.rightBtns = rightBtns;
        this.customBtns = customBtns;
    }

    public int getTopBtns() {
        return topBtns;
    }

    public int getBottomBtns() {
        return bottomBtns;
    }

    public int getLeftBtns() {
        return leftBtns;
    }

    public int getRightBtns() {
        return rightBtns;
    }

    public int getCustomBtns() {
        return customBtns;
    }
}
