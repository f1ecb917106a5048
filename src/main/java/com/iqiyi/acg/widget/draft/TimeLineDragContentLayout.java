/*
 * Hosts a TimeLineContent strip holding two sample items and lets a ViewDragHelper slide that
 * strip sideways. Touch events pass through onInterceptTouchEvent to the helper; once it captures
 * the strip, onTouchEvent keeps feeding it until the drag is idle again. Resize requests from
 * outside arrive through shiftItem and go straight to the strip's resizeItem.
 */
package com.iqiyi.acg.widget.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.iqiyi.acg.widget.draft.dragable.TimeLineContent;

public class TimeLineDragContentLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private TimeLineContent content;

    public TimeLineDragContentLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Keeps the gesture only while the helper is dragging or settling, so an ACTION_DOWN that
        // captures nothing returns false and the rest of that gesture is not sent here.
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }


    private void initViews(Context context) {
        this.setBackgroundColor(0xFF00FFFF);
        content = new TimeLineContent(context);
        content.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 150);
        lp.topMargin = 25;
        content.setLayoutParams(lp);

        // Two sample items of 2000 duration units each, so TimeLineItem.create makes each 200 px
        // wide; indexes 0 and 1 put them between the strip's two spacer views.
        content.addItem(TimeLineItem.create(context, new DraftMaterial<String>(0, null) {
            double duration = 2000;

            @Override
            public double getDuration() {
                return duration;
            }

            @Override
            public void setDuration(double ms) {
                duration = ms;
            }

            @Override
            public String getThumbnail() {
                return null;
            }

            @Override
            public boolean plusDuration(double ms) {
                return false;
            }
        }), 0);
        content.addItem(TimeLineItem.create(context, new DraftMaterial<String>(0, null) {
            double duration = 2000;

            @Override
            public double getDuration() {
                return duration;
            }

            @Override
            public void setDuration(double ms) {
                duration = ms;
            }

            @Override
            public String getThumbnail() {
                return null;
            }

            @Override
            public boolean plusDuration(double ms) {
                return false;
            }
        }), 1);

        addView(content);

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the strip can be captured, so the editor that TimeLineLayout adds to this
                // layout is never dragged here.
                return child == content;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Subtracting dy gives back the current top, so the strip never moves vertically.
                return top - dy;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A nonzero horizontal range with no vertical range makes the helper check only
                // horizontal travel against the touch slop before intercepting.
                return 1;
            }
        });
    }

    public TimeLineDragContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeLineDragContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * which is 0 for the left handle and 2 for the right, and index is the item's position in the
     * strip, as sent by TimeLineEditor's drag callback.
     */
    public void shiftItem(int dx, int which, int index) {
        content.resizeItem(dx, which, index);
    }
}
