/*
 * Declares single-bit masks for landscape player components, plus a type flag in the top bit.
 * Builders OR these into one long, and the type flag marks the spec as landscape.
 */
package com.iqiyi.acg.videoview.viewconfig.constants;

public class LandscapeComponents extends Components {
    //横屏类型标志位（最高位）
    public static final long TYPE_LANDSPAPE = 1L << 63;

    /**
     * The component bits here run from 9 to 27, clear of bit 63, so they never overlap the type
     * flag.
     */
    public static final long COMPONENT_NEXT = 1L << 14;
    //选集按钮
    public static final long COMPONENT_EPISODES = 1L << 17;
    public static final long COMPONENT_OPTION_MORE = 1L << 15;
    public static final long COMPONENT_COLLECTION = 1L << 16;
    public static final long COMPONENT_SHARE = 1L << 24;
    //跳过片头
    public static final long COMPONENT_LAND_SKIP_TITLE = 1L << 26;
    public static final long COMPONENT_POSITION_AND_DURATION = 1L << 9;
    public static final long COMPONENT_SUBTITLE = 1L << 12;
    public static final long COMPONENT_AUDIO_TRACK = 1L << 13;
    //清晰度
    public static final long COMPONENT_BIT_STREAM = 1L << 10;
    //杜比
    public static final long COMPONENT_DOLBY = 1L << 11;
    public static final long COMPONENT_LAND_LOCK = 1L << 22;
    //倍速按钮
    public static final long COMPONENT_SPEED = 1L << 21;
    public static final long COMPONENT_LAND_CAPTURE = 1L << 23;
    //制作gif按钮
    public static final long COMPONENT_LAND_GIF = 1L << 25;
    public static final long BARRAGE_SWITCH = 1L << 18;
    //弹幕设置按钮
    public static final long BARRAGE_SETTING = 1L << 19;
    //发送弹幕
    public static final long BARRAGE_SEND = 1L << 20;

    //更新下载状态
    public static final long COMPONENT_UPDATE_DOWNLOAD_STATUS = 1L << 27;

}
