/*
 * Detects a horizontal zig-zag drag by running each `onScroll` event through a small state
 * machine. A drag must first move right of its touch-down x. After that, each swing must cover
 * `swipeThreshold` in its direction and then reverse before the state flips and the anchor moves
 * to the turn point. Each completed left swing adds one to the count, and four of them set
 * FINISHED. Vertical drift of more than 50 px from touch-down sets FAILED, and nothing here resets
 * it.
 */
package com.norvabex.video.mraid;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AdAlertGestureListener extends GestureDetector.SimpleOnGestureListener {
    enum ZigZagState {
        UNSET,
        GOING_RIGHT,
        GOING_LEFT,
        FINISHED,
        FAILED
    }

    private boolean rightSwingDone;
    private boolean leftSwingDone;

    private ZigZagState zigZagState = ZigZagState.UNSET;

    private float anchorX;
    private float lastX;
    private int zigZagCount;
    /**
     * Minimum horizontal length of one swing; the constructor lowers it to a third of a narrower
     * view's width, for example width 240 gives 80.
     */
    private float swipeThreshold = 100;

    private View mView;

    AdAlertGestureListener(View view) {
        super();
        if (view != null && view.getWidth() > 0) {
            swipeThreshold = Math.min(swipeThreshold, view.getWidth() / 3f);
        }
        mView = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (zigZagState == ZigZagState.FINISHED) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Compares the touch-down y (`e1`) with the current y, so total vertical drift counts, not
        // per-event movement.
        boolean isVerticallyScrolling = isVerticallyScrolling(e1.getY(), e2.getY());
        if (isVerticallyScrolling) {
            zigZagState = ZigZagState.FAILED;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        switch (zigZagState) {
            case UNSET:
                // The first scroll anchors at the touch-down x; the state stays UNSET until the
                // finger is right of it.
                anchorX = e1.getX();
                startGoingRight(e2.getX());
                break;
            case GOING_RIGHT:
                tryGoLeft(e2.getX());
                break;
            case GOING_LEFT:
                tryGoRight(e2.getX());
                break;
            default:
                break;
        }

        // Kept for `isMovingLeft`/`isMovingRight`, which compare each event with the previous one.
        lastX = e2.getX();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private boolean isVerticallyScrolling(float lastY, float currentY) {
        float dy = Math.abs(currentY - lastY);
        return dy > 50;
    }

    private void startGoingRight(float currentX) {
        if (currentX > anchorX) {
            zigZagState = ZigZagState.GOING_RIGHT;
        }
    }

    private void tryGoLeft(float currentX) {
        // Example with threshold 100 and anchor 0: reaching x=100 latches the right swing, and a
        // later move from 110 to 105 flips to GOING_LEFT with anchor 105.
        if (reachedRightSwing(currentX) && isMovingLeft(currentX)) {
            zigZagState = ZigZagState.GOING_LEFT;
            anchorX = currentX;
        }
    }

    private void tryGoRight(float currentX) {
        if (reachedLeftSwing(currentX) && isMovingRight(currentX)) {
            zigZagState = ZigZagState.GOING_RIGHT;
            anchorX = currentX;
        }
    }

    /**
     * Counted only from `reachedLeftSwing`, so each step of the count needs a full right swing and
     * then a full left swing.
     */
    private void incrementZigZagCount() {
        zigZagCount++;
        if (zigZagCount >= 4) {
            zigZagState = ZigZagState.FINISHED;
        }
    }

    /**
     * Latches `rightSwingDone` and clears `leftSwingDone`, so later checks pass until a left swing
     * is reached and the count cannot rise twice for one swing.
     */
    private boolean reachedRightSwing(float currentX) {
        if (!rightSwingDone) {
            if (currentX >= anchorX + swipeThreshold) {
                leftSwingDone = false;
                rightSwingDone = true;
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean reachedLeftSwing(float currentX) {
        if (!leftSwingDone) {
            if (currentX <= anchorX - swipeThreshold) {
                rightSwingDone = false;
                leftSwingDone = true;
                incrementZigZagCount();
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isMovingRight(float currentX) {
        return currentX > lastX;
    }

    private boolean isMovingLeft(float currentX) {
        return currentX < lastX;
    }
}
