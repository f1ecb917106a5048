package com.iqiyi.videoview.viewconfig.constants;

/**
 * 竖屏播放器组件定义
 *
 */
public class PortraitComponents extends Components {

    /**
     * 竖屏类型标记，最高位为0
     */
    public static final long TYPE_PORTRAIT = 0L; // 0...

    /**
     * TimeLine组件的当前时间
     */
    public static final long COMPONENT_CURRENT_POSITION = 1L << 9;
    /**
     * TimeLine组件的总时长
     */
    public static final long COMPONENT_DURATION = 1L << 10;
    /**
     * 转为Landscape的按钮
     */
    public static final long COMPONENT_TO_LANDSCAPE = 1L << 11;

}
