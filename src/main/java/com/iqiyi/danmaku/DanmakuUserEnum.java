package com.iqiyi.danmaku;

/**
 * Which player the danmaku runs in: the long-video player, the hot (feed) player, the vertical
 * short-video player or the speed edition. DanmakuConfigUtils2 maps them to the codes 0 to 3.
 */
public enum DanmakuUserEnum {
    LONG,
    HOT,
    VERTICAL_SMALL_VIDEO,
    SPEED_EDITION
}
