package com.velreren.acg.pagerslider;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.velreren.acg.pagerslider.model.DeviceProperties;

/**
 * Slide back: {@link #attach(Activity)} moves the activity's content into a panel that follows a
 * drag from the screen's left edge; let go past a third of the width (or flung to the right), the
 * content slides out and the activity finishes; otherwise it slides back.
 */
public final class ComicVideoListener {

    private ComicVideoListener() {
    }

    /** Call after setContentView. */
    public static DeviceProperties attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        SlidePanel panel = new SlidePanel(activity);
        if (content != null) {
            decor.removeView(content);
            panel.addView(content);
        }
        decor.addView(panel, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    static final class SlidePanel extends FrameLayout implements DeviceProperties {
        private final ViewDragHelper dragHelper;
        private Activity activity;
        private boolean locked;

        SlidePanel(Activity activity) {
            super(activity);
            this.activity = activity;
            dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public void onResume(Activity target) {
            if (target != null) {
                activity = target;
            }
            dragHelper.abort();
            View content = getChildAt(0);
            if (content != null) {
                content.offsetLeftAndRight(-content.getLeft());
            }
            locked = false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (locked) {
                return false;
            }
            try {
                return dragHelper.shouldInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (locked) {
                return false;
            }
            try {
                dragHelper.processTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
            return true;
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        private final class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                View content = getChildAt(0);
                if (content != null) {
                    dragHelper.captureChildView(content, pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int width = getWidth();
                boolean out = child.getLeft() > width / 3 || xvel > dragHelper.getMinVelocity() * 8;
                dragHelper.settleCapturedViewAt(out ? width : 0, child.getTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                View content = getChildAt(0);
                if (state == ViewDragHelper.STATE_IDLE && content != null && content.getLeft() >= getWidth()
                        && getWidth() > 0 && activity != null && !activity.isFinishing()) {
                    locked = true;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
