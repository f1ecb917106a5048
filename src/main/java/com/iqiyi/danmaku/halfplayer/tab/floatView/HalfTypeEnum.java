package com.iqiyi.danmaku.halfplayer.tab.floatView;

/**
 * STAR gets the star style. NORMAL and TOPIC share the plain style, and TOPIC also gets a leading
 * icon in the content.
 */
public enum HalfTypeEnum {
    NORMAL,//普通弹幕
    STAR,//明星弹幕
    TOPIC;//话题弹幕
}
