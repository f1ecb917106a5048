/*
 * Each player component is a single bit of a long, so several can be OR-ed into one mask and
 * tested with AND; the constants here use bits 0 through 9.
 */
package com.iqiyi.videoview.viewconfig.constants;

/**
 * 播放器组件定义
 *
 */
public class Components {

    /**
     * 总个数，最好在每次修改后更新
     */
    public static final int SIZE = 9;
    /**
     * 返回按钮
     */
    public static final long COMPONENT_BACK = 1L;
    /**
     * 暂停或者播放的按钮
     */
    public static final long COMPONENT_PAUSE_OR_START = 1L << 1;
    /**
     * Top区域的标题
     */
    public static final long COMPONENT_TITLE = 1L << 2;
    /**
     * 拖动的进度条
     */
    public static final long COMPONENT_SEEKBAR = 1L << 3;
    /**
     * 双击事件手势/单击事件手势
     */
    public static final long COMPONENT_GESTURE_DOUBLE_TAP = 1L << 5;
    /**
     * Single tap takes bit 4 and double tap bit 5, so their values are 16 and 32, the reverse of
     * the order they are declared in.
     */
    public static final long COMPONENT_GESTURE_SINGLE_TAP = 1L << 4;
    /**
     * 手势， 调节亮度
     */
    public static final long COMPONENT_GESTURE_BRIGHTNESS = 1L << 6;
    /**
     * 手势， 调节音量
     */
    public static final long COMPONENT_GESTURE_VOLUME = 1L << 7;
    /**
     * 手势， 调节播放进度
     */
    public static final long COMPONENT_GESTURE_SEEK = 1L << 8;
    /**
     * 锁屏
     */
    public static final long COMPONENT_LAND_LOCK = 1L << 9;

}
