package com.iqiyi.video.qyplayersdk.cupid;

/**
 * How the view-point ads show: all of them when the video pauses, or the one of the current
 * panel.
 */
public enum ViewPointType {
    PAUSE_MULTIPLE_VIEW_POINT,
    CURRENT_PANEL_VIEW_POINT
}
