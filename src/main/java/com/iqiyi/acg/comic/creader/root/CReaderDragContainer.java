/*
 * A ViewDragHelper drags the touch bar horizontally between a closed position, left = width -
 * barWidth, and an open position, left = -openOffset. Each position change becomes an offset that
 * is sent, negated, to every SlideListener and passed to the bar. Pingbacks mark arrival at the
 * open and closed ends. Intercepted gestures that move vertically are counted in validSlideCount.
 * setDragId must run before any drag, open or reset, because touchBar and slideListeners are used
 * without null checks.
 */
package com.iqiyi.acg.comic.creader.root;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.customview.widget.ViewDragHelper;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.creader.recommend.CReaderRightSlideTouchBar;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 阅读器页面容器，拖动右侧 {@link CReaderRightSlideTouchBar} 展开推荐
 */
public class CReaderDragContainer extends FrameLayout {
    /**
     * 75dp; once the bar's left reaches width - edgeWidth, further rightward motion is held.
     */
    private int edgeWidth;
    /**
     * 20dp; the open position puts the bar's left edge this far past the container's left edge.
     */
    private int openOffset;
    private ViewDragHelper dragHelper;
    private int currentOffset = 0;
    private int validSlideCount;
    private boolean slideEnabled = true;

    private SlideListener[] slideListeners;
    private CReaderRightSlideTouchBar touchBar;
    float downY = 0f;
    float moveY = 0f;
    boolean dragDetected = false;

    /**
     * Time the bar reached the open position; reset to -1 when it reaches the closed position.
     */
    private long openStartNanos = -1;

    @Override
    public void computeScroll() {
        // Continues the settle started by settleCapturedViewAt or smoothSlideViewTo, redrawing
        // until it finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public int getValidSlideCount() {
        return validSlideCount;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Counts a gesture once, on the first move whose y differs at all from the down y; the
        // intercept decision itself is left to the drag helper.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDetected = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = ev.getY();
            if (Math.abs(moveY - downY) > 0) {
                if (!dragDetected) {
                    ++validSlideCount;
                    dragDetected = true;
                }
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setDragId(CReaderRightSlideTouchBar touchView, SlideListener... slideListeners) {
        this.touchBar = touchView;
        this.slideListeners = slideListeners;
    }

    /**
     * Clears the gesture counter and tracking state so counting starts from zero.
     */
    public void setValidSlideStatus() {
        this.validSlideCount = 0;
        this.dragDetected = false;
        this.downY = 0;
        this.moveY = 0;
    }

    public CReaderDragContainer(Context context) {
        this(context, null);
    }

    public CReaderDragContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderDragContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CReaderDragContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        this.setBackgroundColor(Color.parseColor("#999999"));
        this.edgeWidth = DensityUtils.dip2px(context, 75);
        this.openOffset = DensityUtils.dip2px(context, 20);

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Example at density 3 with width 1080: edgeWidth is 225, so a rightward move at
                // left 855 or more, or a leftward move at left -60 or less, keeps the current
                // left.
                if ((left <= -openOffset && dx < 0) || (left >= getWidth() - edgeWidth && dx > 0)) {
                    return child.getLeft();
                }
                return left;
            }

            @Override
            public int getOrderedChildIndex(int index) {
                // Every index maps to touchBar, so the helper's child lookup only ever finds the
                // bar.
                return indexOfChild(touchBar);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A nonzero range lets the helper treat horizontal movement past touch slop as a
                // drag.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return 100;
            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Capture happens only when the bar sits exactly at the open position; opening
                // from closed goes through openRecommend.
                return touchBar == child && child.getLeft() == -openOffset;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Distance from the closed position; example: width 1080, bar width 100 and left
                // 500 give 480, and the closed position gives 0.
                currentOffset = getWidth() - changedView.getWidth() - left;

                int reportOffset = -currentOffset;
                for (SlideListener slideListener : slideListeners) {
                    slideListener.onSlide(reportOffset);
                }

                touchBar.setSlideOffset(currentOffset);

                // Start pingback on arrival at open, stop pingback on arrival at closed, with the
                // elapsed nanoseconds divided by 1,000,000 to give milliseconds.
                if (left == -openOffset) {
                    openStartNanos = System.nanoTime();
                    CReaderPingbacker.sendBabelReaderSlideRecommendStartPingback();
                } else if (left == getWidth() - changedView.getWidth()){
                    long showNanos = System.nanoTime() - openStartNanos;
                    CReaderPingbacker.sendBabelReaderSlideRecommendStopPingback(showNanos / 1000000);
                    openStartNanos = -1;
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                int left;
                // Example: width 1080, bar left 300 and width 400 give a centre of 500, which is
                // under 540, so the bar settles open.
                int center = (releasedChild.getRight() + releasedChild.getLeft()) / 2;
                if (center < getWidth()/2) {
                    // to open
                    left = -openOffset;
                } else {
                    left = getWidth() - releasedChild.getWidth();
                }
                dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
                invalidate();
            }
        });
    }

    /**
     * Disabling tells listeners offset 0 and snaps the bar to closed without animation; enabling
     * only flips the flag.
     */
    public void setSlideEnabled(boolean enable) {
        if (this.slideEnabled ^ enable) {
            this.slideEnabled = enable;

            if (!this.slideEnabled) {
                if (slideListeners != null) {
                    for (SlideListener l : slideListeners) {
                        l.onSlide(0);
                    }
                }

                touchBar.offsetLeftAndRight(getWidth() - touchBar.getWidth() - touchBar.getLeft());
            }
        }
    }

    /**
     * Acts only when the bar is exactly at the closed position, and sends a click pingback along
     * with the animated slide.
     */
    public void openRecommend() {
        if ((getWidth() - touchBar.getWidth()) == touchBar.getLeft()) {
            dragHelper.smoothSlideViewTo(touchBar, -openOffset, touchBar.getTop());
            CReaderPingbacker.sendBabelReaderSlideRecommendClickPingback("readermg",
                    "bt_rm_i2i_floatWindow", "0", -1, null);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Acts only when the bar is exactly at the open position.
     */
    public void closeRecommend() {
        if (touchBar.getLeft() == -openOffset) {
            dragHelper.smoothSlideViewTo(touchBar, getWidth() - touchBar.getWidth(), touchBar.getTop());
            postInvalidateOnAnimation();
        }
    }

    /**
     * 恢复到初始状态
     */
    public void resetSlide() {
        // Moves the bar to the closed position, whatever its current position.
        touchBar.offsetLeftAndRight(getWidth() - touchBar.getWidth() - touchBar.getLeft());
        // Tells the bar and every listener that the offset is 0, so CReaderRoot returns to full
        // scale.
        touchBar.setSlideOffset(0);
        for (SlideListener slideListener : slideListeners) {
            slideListener.onSlide(0);
        }
    }
}
