/*
 * Turns touches on a player view into calls on an IPanelGestureOperator. Taps, double taps,
 * horizontal flings and long presses are forwarded directly. A scroll is locked to one direction
 * on its first event: horizontal scrolls seek, and vertical scrolls change volume on the right
 * half or brightness on the left half. onDown resets the per-gesture counters and the gesture
 * type. The owner must call finishScroll when the touch ends, because that clears the direction
 * locks and reports the end of the gesture.
 */
package com.iqiyi.acg.videoview.panel;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import com.iqiyi.pushsdk.log.DebugLog;

public class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Direction locks set by onScroll and cleared only by finishScroll, not by onDown, so they
     * hold until the owner ends the gesture.
     */
    boolean verticalScrolling = false;
    boolean horizontalScrolling = false;
    /**
     * Computed on the first fling as 20dp in pixels; 0 means not yet computed.
     */
    private int flingThreshold;
    private View view;

    private IPanelGestureOperator operator;

    /**
     * Scroll events counted since onDown; the first few only set a baseline or are skipped.
     */
    private int scrollCount;
    // 0 = default, 1/2 = volume up/down, 11/12 = brightness up/down, 21/22 = fast forward/backward, 41 = long press
    private int gestureType;
    /**
     * Refreshed on every onDown; splits the screen into halves and scales seek increments.
     */
    private int viewWidth;


    /**
     * Milliseconds from touch-down to the previous seek sample; with startX it forms the baseline
     * for the next velocity.
     */
    private float startTime;
    private float startX;
    /**
     * Upward raw displacement from the down point at the previous vertical event (positive when
     * the finger has moved up).
     */
    private float distanceY;
    /**
     * Last seek increment sent, reported again by finishScroll through onSeekEnd.
     */
    private int increment;

    public ScreenGestureListener(View view) {
        this.view = view;
    }


    /**
     * @param downView 初始点击手势识别的view
     **/
    private void recordViewWidth(View downView) {
        // Only the width is kept; the height and resource name are read just for the log.
        int downWidth = downView.getWidth();
        int viewHeight = downView.getHeight();
        String idNameEntry = "";
        // getResourceEntryName throws NotFoundException for an id with no resource entry, so the
        // log falls back to an empty name.
        try {
            idNameEntry = view.getResources().getResourceEntryName(downView.getId());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        DebugLog.v("PLAY_UI", String.format("%sgesture Detector view {%s}, width=%d, height=%d",
                "{ScreenGestureDetectorListener}", idNameEntry, downWidth, viewHeight));
        viewWidth = downWidth;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DebugLog.v("PLAY_UI", "{ScreenGestureDetectorListener}", ", onDoubleTap.");
        if (operator != null) {
            operator.togglePlayPause();
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        //reset all the variable fields
        scrollCount = 0;
        gestureType = 0;
        distanceY = 0;
        //record view width
        recordViewWidth(view);
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fling with a missing event reports nothing.
        if (e1 == null || e2 == null) {
            return false;
        }
        if (flingThreshold == 0) {
            flingThreshold = DisplayUtils.dpToPxSafe(view.getContext(), 20f);
        }
        // Example with a 60px threshold: down at x=500 and up at x=400 gives 100 > 60, so code 61.
        // Moves within ±60px report nothing but still return true.
        if (e1.getX() - e2.getX() > flingThreshold) {//right to left
            if (operator != null) {
                operator.onSwipeReleased(61);
            }
        } else if (e1.getX() - e2.getX() < -flingThreshold) {//left to right
            if (operator != null) {
                operator.onSwipeReleased(62);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {
        super.onLongPress(e);
        // A multi-finger long press is ignored and gestureType stays 0.
        if (e.getPointerCount() > 1) {//not respond to multi touch for now
            return;
        }
        // While the type is 41, the seek, volume and brightness handlers return early, since each
        // runs only when the type is 0 or one of its own codes.
        gestureType = 41;
        if (operator != null) {
            operator.onSpeedBoostStart();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {//not respond to multi touch for now
            return false;
        }
        // Decided on the first event, and a tie counts as horizontal. Once a flag is set, every
        // later event in the gesture takes the same branch until finishScroll clears it.
        if ((!verticalScrolling) &&
                (horizontalScrolling || Math.abs(e1.getRawY() - e2.getRawY()) <= Math.abs(e1.getRawX() - e2.getRawX()))) {// scroll horizontally
            horizontalScrolling = true;
            seekHorizontally(e1, e2);
        } else {//scroll vertically
            verticalScrolling = true;
            handleVerticalScroll(e1, e2);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DebugLog.v("PLAY_UI", "{ScreenGestureDetectorListener}", "on Single Tap.");
        if (operator != null) {
            operator.onSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }

    private void handleVerticalScroll(MotionEvent e1, MotionEvent e2) {
        // The first two vertical events are dropped, so volume or brightness starts changing on
        // the third.
        scrollCount++;
        if (scrollCount < 3) {
            return;
        }

        // Side comes from the down point: with a width of 1080, a raw X of 600 gives 1200 > 1080,
        // so volume.
        if (e1.getRawX() * 2.0F > viewWidth) {//right side of the screen, adjust to volume
            adjustVolumeByScroll(e1, e2);
        } else {//left side of the screen, adjust the screen brightness
            adjustBrightnessByScroll(e1, e2);
        }

        float y1 = e2.getY();
    }


    private void seekHorizontally(MotionEvent e1, MotionEvent e2) {
        int increment = 0;
        // Post-increment: counts 0 to 2 only record the baseline, and seeking starts on the fourth
        // event.
        if (scrollCount++ < 3) {
            startX = e2.getRawX();
            startTime = e2.getEventTime() - e2.getDownTime();
            return;
        }
        // Seeking is skipped once another gesture type, such as long press, owns this touch.
        if (gestureType != 0 &&
                gestureType != 21 &&
                gestureType != 22) {
            return;
        }

        int newGestureType = 21;
        // Direction comes from the whole displacement since down, while distance below is only the
        // step since the previous sample.
        if (e1.getRawX() > e2.getRawX()) {//fast backward
            newGestureType = 22;
        }
        float distance = e2.getRawX() - startX;
        // Pixels per second since the previous sample; for example, 30px in 20ms gives 1500.
        float velocity = Math.abs(distance) / (e2.getEventTime() - e2.getDownTime() - startTime) * 1000.0F;
        // The sign follows distance. With a width of 1000, 1500 px/s is clamped to 750, so 750 ×
        // 30 × 2 / 1000 = 45.
        increment = (int) (clampVelocity(velocity) * distance * 2.0F / viewWidth);
        DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s, increment=%s",
                "{ScreenGestureDetectorListener}", gestureTypeName(newGestureType), distance, increment));
        if (operator != null) {
            operator.onSeekProgress(newGestureType, increment);
        }
        gestureType = newGestureType;
        this.increment = increment;
        // The next sample measures from here.
        startX = e2.getRawX();
        startTime = e2.getEventTime() - e2.getDownTime();
    }

    private float clampVelocity(float velocity) {
        // Bounds are 0.45 and 0.75 view widths per second; a width of 1000 gives 450 to 750.
        float maxVelocity = viewWidth * 1.5F / 2.0F;
        float minVelocity = viewWidth * 0.9F / 2.0F;
        float clampVelocity = Math.max(minVelocity, Math.min(maxVelocity, velocity));
        DebugLog.v("PLAY_UI", "{ScreenGestureDetectorListener} maxVelocity = " + maxVelocity
                + ", minVelocity=" + minVelocity + ", velocity=" + clampVelocity);
        return clampVelocity;
    }

    private void adjustVolumeByScroll(MotionEvent e1, MotionEvent e2) {
        int newGestureType = 0;
        if (gestureType != 0 &&
                gestureType != 1 &&
                gestureType != 2) {
            return;
        }

        // If the finger is now lower than at the previous event, the type is 2 (down); otherwise
        // it is 1. For example, previous 100 and current 80 gives 2.
        if (distanceY > e1.getRawY() - e2.getRawY()) {
            newGestureType = 2;
        } else {
            newGestureType = 1;
        }

        DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s",
                "{ScreenGestureDetectorListener}", gestureTypeName(newGestureType), distanceY));
        if (operator != null) {
            // Passes the displacement stored at the previous event; it is 0 on the first call
            // after onDown.
            operator.onVolumeChanged(newGestureType, distanceY);
        }
        gestureType = newGestureType;
        distanceY = e1.getRawY() - e2.getRawY();
    }

    private void adjustBrightnessByScroll(MotionEvent e1, MotionEvent e2) {
        int newGestureType = 0;
        if (gestureType != 0 &&
                gestureType != 11 &&
                gestureType != 12) {
            return;
        }
        // Same scheme as volume: 11 when moving up or level, 12 when moving down.
        newGestureType = 11;
        if (distanceY > e1.getRawY() - e2.getRawY()) {
            newGestureType = 12;
        }

        DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s",
                "{ScreenGestureDetectorListener}", gestureTypeName(newGestureType), distanceY));

        if (operator != null) {
            operator.onBrightnessChanged(newGestureType, distanceY);
        }
        gestureType = newGestureType;
        distanceY = e1.getRawY() - e2.getRawY();
    }


    /**
     * 滚动结束时调用，按当前手势类型通知操作者手势结束
     */
    public void finishScroll() {
        // Locks are cleared even when no operator is set.
        horizontalScrolling = false;
        verticalScrolling = false;
        if (operator == null) {
            return;
        }
        DebugLog.v("PLAY_UI", "{ScreenGestureDetectorListener} onStopScroll, type=" + gestureTypeName(gestureType));
        // Reports the end using the last type. Type 0 (a plain tap, or a scroll still in its
        // skipped events) reports nothing. The type itself is reset by the next onDown.
        switch (gestureType) {
            case 12:
            case 11:
                operator.onBrightnessEnd(gestureType, distanceY);
                break;
            case 2:
            case 1:
                operator.onVolumeEnd(gestureType, distanceY);
                break;
            case 21:
            case 22:
                operator.onSeekEnd(gestureType, increment);
                break;
            case 41:
                operator.onSpeedBoostEnd();
                break;
            default:
                break;
        }
    }


    /**
     * May be null; every callback checks before use.
     */
    public void setGestureOperator(IPanelGestureOperator operator) {
        this.operator = operator;
    }

    /**
     * Labels used only in log messages.
     */
    private String gestureTypeName(int gestureType) {
        switch (gestureType) {
            case 2:
                return "VOLUME_DOWN";
            case 1:
                return "VOLUME_UP";
            case 11:
                return "BRIGHTNESS_UP";
            case 12:
                return "BRIGHTNESS_DOWN";
            case 21:
                return "FAST_FORWARD";
            case 22:
                return "FAST_BACKFORWARD";
            default:
                break;
        }
        return "DEFAULT";
    }
}
