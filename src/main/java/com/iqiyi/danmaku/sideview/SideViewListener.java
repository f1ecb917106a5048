package com.iqiyi.danmaku.sideview;

/**
 * Event listener of internal operations
 */
public interface SideViewListener {

    /**
     * Implemented by listeners registered through SideViewController.addListener.
     */
    void dismiss();

    void onFinish();
}
