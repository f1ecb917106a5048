package org.velreren.video.module.danmaku.external;

/**
 * The danmaku's right-side panels.
 */
public enum PanelType {
    UNKNOW,
    SHOW_SETTING,
    SMALL_VIDEO_SHOW_SETTING,
    FILTER_KEYWORDS,
    DANMAKU_COMMON_PANEL
}
