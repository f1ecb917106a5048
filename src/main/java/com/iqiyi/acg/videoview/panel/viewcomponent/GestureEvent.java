/*
 * Carries one player gesture as a type code plus its payload: an increment for volume or
 * brightness slides, a target position for seek slides, or a pause flag for double taps. The int
 * constructors chain down to the three-argument one, so any number that is not passed stays 0. The
 * boolean constructor sets only the type and the flag. The increment, the target position and the
 * panel-showing flag can still be changed after construction through setters.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent;

/**
 * Type codes come in pairs grouped by tens: 1 and 2 for volume, 11 and 12 for brightness, 21 and
 * 22 for seek, and 31 and 32 for taps.
 */
public class GestureEvent {
    /**
     * 上滑音量增大
     */
    public static final int GESTURE_VOLUME_UP = 1;
    /**
     * 下滑音量减小
     */
    public static final int GESTURE_VOLUME_DOWN = 2;
    /**
     * 上滑亮度增大
     */
    public static final int GESTURE_BRIGHTNESS_UP = 11;
    /**
     * 下滑亮度减小
     */
    public static final int GESTURE_BRIGHTNESS_DOWN = 12;
    /**
     * 左右滑动快进
     */
    public static final int GESTURE_SEEK_FAST_FORWARD = 21;
    /**
     * 左右滑动快退
     */
    public static final int GESTURE_SEEK_FAST_BACKFORWARD = 22;
    /**
     * 单击事件
     */
    public static final int GESTURE_SINGLE_TAP = 31;

    /**
     * 双击事件
     */
    public static final int GESTURE_DOUBLE_TAP = 32;

    /**
     * {@link #GESTURE_VOLUME_UP} {@link #GESTURE_VOLUME_DOWN} {@link #GESTURE_BRIGHTNESS_UP}
     * {@link #GESTURE_BRIGHTNESS_DOWN}
     */
    private int mGestureType;
    /**
     * 左右滑动快进与快退时的目标位置。
     */
    private int mTargetPostion;
    /**
     * 滑动的增量：正数表示灯光调高或音量调大；负数表示灯光调暗或音量调小
     */
    private int mGestureIncrement;

    /**
     * Set only by the boolean constructor; every other constructor leaves it false.
     */
    private boolean mIsDoubleTapToPause;

    public GestureEvent(int gestureType) {
        this(gestureType, 0);
    }

    public GestureEvent(int gestureType, int gestureIncrement) {
        this(gestureType, gestureIncrement, 0);
    }

    /**
     * The increment and the target position stay 0 with this constructor.
     */
    public GestureEvent(int gestureType, boolean pauseWhenDoubleTap) {
        mGestureType = gestureType;
        mIsDoubleTapToPause = pauseWhenDoubleTap;
    }

    public GestureEvent(int gestureType, int gestureIncrement, int targetPosition) {
        this.mGestureIncrement = gestureIncrement;
        this.mGestureType = gestureType;
        this.mTargetPostion = targetPosition;
    }

    public int getGestureIncrement() {
        return mGestureIncrement;
    }

    public int getGestureType() {
        return mGestureType;
    }

    public int getTargetPostion() {
        return mTargetPostion;
    }

    public boolean isDoubleTapToPause() {
        return mIsDoubleTapToPause;
    }

    /**
     * Starts false and changes only through setPanelShowing; no constructor sets it.
     */
    private boolean isPanelShowing = false;

    public boolean isPanelShowing() {
        return isPanelShowing;
    }

    public void setPanelShowing(boolean panelShowing) {
        isPanelShowing = panelShowing;
    }

    public void setGestureIncrement(int gestureIncrement) {
        this.mGestureIncrement = gestureIncrement;
    }

    public void setTargetPostion(int targetPostion) {
        this.mTargetPostion = targetPostion;
    }
}
