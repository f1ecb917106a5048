/*
 * Gesture state codes for the video view: 0 means no gesture, 1 to 3 are ongoing volume,
 * brightness and progress adjustments, 4 to 6 are taps and long press, and 7 and 8 mark finger-up
 * and the end of a drag.
 */
package org.velreren.basecard.common.video.constants;

/**
 * 视频手势常量
 *
 */

public class CardVideoGestureConst {
    /**
     * Private so the class is never instantiated; only the static codes are used.
     */
    private CardVideoGestureConst() {

    }
    /**
     * 没有手势
     */
    public static final int GESTURE_UNDEFINED = 0;
    /**
     * 正在调节音量
     */
    public static final int GESTURE_SEEK_VOLUME = 1;
    /**
     * 正在调节亮度
     */
    public static final int GESTURE_SEEK_BRIGHT = 2;
    /**
     * 正在调节播放进度
     */
    public static final int GESTURE_SEEK_VIDEO = 3;
    /**
     * 单击
     */
    public static final int GESTURE_SINGLE_TAP = 4;
    /**
     * 双击
     */
    public static final int GESTURE_DOUBLE_TAP = 5;
    /**
     * 长按
     */
    public static final int GESTURE_LONG_PRESS = 6;
    /**
     * 抬起
     */
    public static final int GESTURE_ACTION_UP = 7;
    /**
     * 拖动结束
     */
    public static final int GESTURE_SEEK_END = 8;
}
