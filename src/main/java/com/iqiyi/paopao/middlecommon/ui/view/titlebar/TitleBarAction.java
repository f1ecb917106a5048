package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

/**
 * What a title bar item does, by code (1 left, 2 share, 4 close, 7 right), handed to the bar's
 * click listener.
 */
public class TitleBarAction {
    private final int action;

    public TitleBarAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "TitleBarAction{" + action + "}";
    }
}
