package com.iqiyi.videoview.viewconfig.constants;

/**
 * 全屏播放器组件定义
 *
 */
public class LandscapeComponents extends Components {

    /**
     * 横屏类型标记，占用最高位
     */
    public static final long TYPE_LANDSPAPE = 1L << (Long.SIZE - 1); // 1000000...

    /**
     * TimeLine组件的当前时间和总时长
     */
    public static final long COMPONENT_POSITION_AND_DURATION = 1L << 9;
    /**
     * 码流
     */
    public static final long COMPONENT_BIT_STREAM = 1L << 10;
    /**
     * 杜比开关
     */
    public static final long COMPONENT_DOLBY = 1L << 11;
    /**
     * 字幕开关
     */
    public static final long COMPONENT_SUBTITLE = 1L << 12;
    /**
     * 音轨
     */
    public static final long COMPONENT_AUDIO_TRACK = 1L << 13;

    /**
     * 下一集
     */
    public static final long COMPONENT_NEXT = 1L << 14;

    /**
     * 更多
     */
    public static final long COMPONENT_OPTION_MORE = 1L << 15;

    /**
     * 收藏
     */
    public static final long COMPONENT_COLLECTION = 1L << 16;

    /**
     * 选集
     */
    public static final long COMPONENT_EPISODES = 1L << 17;

    /**
     * 弹幕开关
     */
    public static final long BARRAGE_SWITCH = 1L << 18;

    /**
     * 弹幕设置
     */
    public static final long BARRAGE_SETTING = 1L << 19;

    /**
     * 弹幕发射
     */
    public static final long BARRAGE_SEND = 1L << 20;

    /**
     * 倍速
     */
    public static final long COMPONENT_SPEED = 1L << 21;
}
