/*
 * Pair of 100 px drag handles over the timeline, moved by a ViewDragHelper. The left handle stops
 * at x = 0, the right one at the view's width minus 100, and neither can cross the other; an
 * optional Clamper may shrink each step further. Each accepted step goes to
 * EditCallback.onDragMoved with which set to 0 or 2 and the current activeIndex, bracketed by
 * onDragStart and onDragEnd, while setTranslationY reports onShown or onHidden.
 */
package com.iqiyi.acg.widget.draft.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

public class TimeLineEditor extends FrameLayout {
    private ViewDragHelper dragHelper;
    private EditCallback callback;
    private int activeIndex = -1;
    private Clamper clamper;

    public interface EditCallback {
        void onDragStart();
        void onDragMoved(int dx, int which, int index);
        void onDragEnd();

        void onShown();

        void onHidden();
    }

    public TimeLineEditor(@NonNull Context context) {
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
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    public void setOnEditCallback(EditCallback callback) {
        this.callback = callback;
        this.onVisibilityChanged(this, getVisibility());
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (callback != null) {
            // Offsets under 10 px count as shown; e.g. 0 calls onShown, while 50 calls onHidden
            // and drops the active item index.
            if (getTranslationY() < 10) {
                callback.onShown();
            } else {
                callback.onHidden();
                activeIndex = -1;
            }
        }
    }

    private void initViews(Context context) {
        TextView handle1 = new TextView(context);
        handle1.setBackgroundColor(0xFFFF0000);
        // Both handles start overlapped at the top-left corner, where FrameLayout places children
        // by default.
        handle1.setLayoutParams(new LayoutParams(100, LayoutParams.MATCH_PARENT));
        addView(handle1);
        TextView handle2 = new TextView(context);
        handle2.setBackgroundColor(0xFF00FF00);
        handle2.setLayoutParams(new LayoutParams(100, LayoutParams.MATCH_PARENT));
        addView(handle2);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == handle1 || child == handle2;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                if (child == handle1) {
                    if (left <= 0) {
                        return 0;
                    }
                    // Gap between the handles; e.g. gap 30 with dx 50 cuts dx to 30, so the left
                    // handle stops against the right one.
                    int fixedWidth = handle2.getLeft() - handle1.getRight();
                    if (fixedWidth - dx < 0) {
                        dx = fixedWidth;
                    }
                    if (clamper != null) {
                        dx = clamper.clamp(dx, 0, activeIndex);
                    }
                    // Built from the adjusted dx rather than the proposed left, so both limits
                    // take effect.
                    return handle1.getLeft() + dx;
                } else {
                    // Keeps the whole 100 px handle inside this view.
                    if (left >= getWidth() - 100) {
                        return getWidth() - 100;
                    }
                    int fixedWidth = handle2.getLeft() - handle1.getRight();
                    // Mirror of the left-handle rule: gap 30 with dx -50 becomes -30.
                    if (fixedWidth + dx < 0) {
                        dx = -fixedWidth;
                    }
                    if (clamper != null) {
                        dx = clamper.clamp(dx, 2, activeIndex);
                    }
                    return handle2.getLeft() + dx;
                }
            }

            // Nonzero while a drag runs and marks that onDragStart was already sent; when both
            // handles share a left edge it stays 0, so the next non-idle state reports a start
            // again.
            private int dragStartOffset = 0;

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                if (state == ViewDragHelper.STATE_IDLE) {
                    dragStartOffset = 0;
                    if (callback != null) {
                        callback.onDragEnd();
                    }
                } else if (dragStartOffset == 0) {
                    dragStartOffset = handle2.getLeft() - handle1.getLeft();
                    if (callback != null) {
                        callback.onDragStart();
                    }
                }
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if (dx == 0) return;
                if (callback != null) {
                    callback.onDragMoved(dx, changedView == handle1 ? 0 : 2, activeIndex);
                }
            }
        });
    }

    public TimeLineEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeLineEditor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Moves the editor 1000 px up and clears the active item and the clamper; the move goes
     * through setTranslationY, so an attached callback hears about it.
     */
    public void reset() {
        setTranslationY(-1000);
        activeIndex = -1;
        clamper = null;
    }
}
