/*
 * Turns a tap or a fling inside this frame into a close request on the registered CloseListener.
 * onTouchEvent records the raw down point and treats an up within 5 raw pixels of it as a tap,
 * then hands every event to a GestureDetector whose inner listener decides on flings. That
 * listener returns true from onDown, so the detector claims the gesture and later events,
 * including the fling, keep arriving. Until setIGestureCloseView supplies a listener, gestures are
 * consumed and nothing happens.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class GestureCloseView extends FrameLayout {
    Context context;

    GestureDetector gestureDetector;
    FlingCloseListener gestureListener;
    CloseListener listener;
    /**
     * Set once in the constructor to 20dp in pixels, so the fling test scales with screen density.
     */
    final int flingThreshold;
    /**
     * Raw (screen) coordinates of the last ACTION_DOWN, compared against the matching ACTION_UP.
     */
    float downRawX;
    float downRawY;

    public GestureCloseView(@NonNull Context context) {
        this(context, null);
    }

    public GestureCloseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCloseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        flingThreshold = DisplayUtils.dpToPxSafe(context, 20.0F);
        gestureListener = new FlingCloseListener();
        gestureDetector = new GestureDetector(this.context, gestureListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The 5 tolerance is in raw pixels and is not converted from dp, unlike the fling
            // threshold.
            if (Math.abs(downRawX - event.getRawX()) <= 5 && Math.abs(downRawY - event.getRawY()) <= 5) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
        // Every event still goes to the detector, even after a tap has already fired onClose.
        return gestureDetector.onTouchEvent(event);
    }

    public void setIGestureCloseView(CloseListener listener) {
        this.listener = listener;
    }

    private class FlingCloseListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is what lets the detector see the rest of the gesture and reach
            // onFling.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {
                // With a 60px threshold: e1.y=500, e2.y=420 gives 80 and no close; e2.y=480 gives
                // 20 and closes; any downward fling gives a negative value and closes; a
                // difference of exactly 60 matches neither branch.
                if (e1.getY() - e2.getY() > flingThreshold) {
                    // an upward fling beyond the threshold does not close
                } else if (e1.getY() - e2.getY() < flingThreshold) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
            return true;
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
