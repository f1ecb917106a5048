/*
 * Makes an AppBarLayout expand fully once a downward fling of the RecyclerView beneath it brings
 * the list back to its top. When a vertical nested scroll starts, the behavior feeds the target's
 * touches to a GestureDetector and registers a scroll listener, while onNestedPreScroll records
 * the direction. On a fling, FlingGestureListener estimates distance and duration and posts
 * message 0 after that duration if the distance exceeds the current offset. The scroll listener
 * posts it at once when the list goes idle with item 0 fully visible. ExpandHandler turns message
 * 0 into expandAppBar.
 */
package com.iqiyi.acg.comic.cdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public class AppBarFlingFixBehavior extends AppBarLayout.Behavior {

    private final static float SENSITIVE_COEFF = 0.35f;
    /**
     * ln(0.78)/ln(0.9) is about 2.358, so getFlingDistance uses the exponent factor 2.358/1.358 ≈
     * 1.736 and getFlingDuration divides by 1.358.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    /**
     * Static, so it is shared by every instance and holds the value from the most recently
     * constructed one: 386.0878 × (density × 160) × 0.84. For example, density 3 gives 386.0878 ×
     * 480 × 0.84 ≈ 155,671.
     */
    private static float physicalCoeff;

    private AppBarLayout appBarLayout;
    private boolean isScrollingUp = false;//手指滚动当前页是否是向上滚动
    /**
     * Set by onDown and by expandAppBar, and cleared only in onFling; while it is true, neither
     * the scroll listener nor expandAppBar expands the bar.
     */
    private boolean isTouching = false;//手指是否接触着屏幕
    private FlingGestureListener flingListener;
    private GestureDetector gestureDetector;

    private Handler mHandler;
    /**
     * Holds the behavior weakly so a delayed message does not keep it alive; message 0 calls
     * expandAppBar and other codes are ignored.
     */
    private static class ExpandHandler extends Handler{

        private WeakReference<AppBarFlingFixBehavior> behaviorRef;

        ExpandHandler(AppBarFlingFixBehavior behavior) {
            super();
            behaviorRef = new WeakReference<>(behavior);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (behaviorRef.get() != null) {
                        behaviorRef.get().expandAppBar();
                    }
                    break;
            }
        }
    }


    public AppBarFlingFixBehavior() {
    }

    public AppBarFlingFixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingListener = new FlingGestureListener();
        gestureDetector = new GestureDetector(context, flingListener);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int mTouchSlop = configuration.getScaledTouchSlop();
        int mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        int mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();


        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // 重力加速度，单位：英寸/秒²
        physicalCoeff =
                386.0878f
                        * ppi;
        physicalCoeff *= 0.84f;
        mHandler = new ExpandHandler(this);
    }

    void expandAppBar() {
        if (appBarLayout != null && !isTouching) {
            // Setting the flag blocks further expansions from the scroll listener or queued
            // messages until the next onFling clears it.
            isTouching = true;
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        this.appBarLayout = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * 将view的touch event回调置空
     *
     * @param parent       coordinatorLayout
     * @param child        appBarLayout
     * @param directTarget recyclerView
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTarget) {
        super.onStopNestedScroll(parent, child, directTarget);
        // Detaches the listener installed in onStartNestedScroll, so touches stop reaching the
        // gesture detector once the nested scroll ends.
        directTarget.setOnTouchListener(null);
    }


    /**
     * 记录滚动方向（dy < 0 为向上）
     *
     * @param coordinatorLayout coordinatorLayout
     * @param child             appBarLayout
     * @param target            recyclerview
     * @param dx                偏移
     * @param dy                偏移
     * @param consumed          已经消费的部分
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // dy < 0 means the content is moving toward its top; the last value seen before a fling or
        // an idle state decides whether expansion is allowed.
        isScrollingUp = dy < 0;
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    /**
     * 设置rv的滚动监听
     *
     * @param coordinatorLayout coordinatorLayout
     * @param child             appBarLayout
     * @param directTargetChild 父容器
     * @param target            recyclerView
     * @param nestedScrollAxes  axes
     * @return 是否接受竖直方向的嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {

        if (target instanceof RecyclerView) {
            this.flingListener.setRecyclerView((RecyclerView) target);
        }
        this.flingListener.bindAppBarLayout(child);

        // Returning false leaves event handling to the target; the detector only observes the
        // stream to catch onDown and onFling.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Accepts only when the axes are exactly vertical, though the listeners above are
        // installed either way.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * 计算fling的路程
     */
    private double getFlingDistance(int velocity) {
        final double l = getDecelerationLog(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // With scroll friction 0.015, physicalCoeff ≈ 155,671 and velocity 5000: l = ln(1750 /
        // 2335) ≈ −0.289, so the result is 2335 × e^(1.736 × −0.289) ≈ 1415 px.
        return scrollFriction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * 计算fling的时间
     */
    private int getFlingDuration(int velocity) {
        final double l = getDecelerationLog(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // Uses the same l as getFlingDistance; for velocity 5000 with those values, 1000 ×
        // e^(−0.289 / 1.358) ≈ 808 ms, which becomes the delay before expanding.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * 计算recyclerview的offset
     *
     * @param layout linearLayoutManager
     * @return offset
     */
    public int getScrollOffset(LinearLayoutManager layout) {
        int scrollYDistance = 0;
        View firstChildView = null;
        int itemPos = layout.findFirstVisibleItemPosition();
        firstChildView = layout.findViewByPosition(itemPos);

        if (firstChildView != null) {
            int itemHeight = firstChildView.getHeight();
            // Assumes every item above has the first visible item's height. For example, position
            // 3, height 200 and top −50 give 3 × 200 + 50 = 650; with no visible child the result
            // is 0.
            scrollYDistance = itemPos * itemHeight - firstChildView.getTop();
        }
        return scrollYDistance;
    }

    private double getDecelerationLog(int velocity) {
        double l = Math.log(SENSITIVE_COEFF * Math.abs(velocity)
                / (scrollFriction * physicalCoeff));
        return l;
    }

    /**
     * 手势监听类，监听appbar的touch和recyclerview的fling操作，当快速向下滚动时，判断fling的滚动是否可以让appbar
     * 完全展开，并进行相应的处理操作。
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView mRecyclerView;
        private LinearLayoutManager mLinearLayoutManager;
        private RecyclerView.OnScrollListener mScrollListener;

        public void setRecyclerView(RecyclerView view) {
            // Removes the listener from a previously bound RecyclerView, so repeated nested
            // scrolls do not pile up listeners.
            if (this.mRecyclerView != null && mScrollListener != null) {
                this.mRecyclerView.removeOnScrollListener(mScrollListener);
            }
            this.mRecyclerView = view;
            if (mRecyclerView != null) {
                this.mLinearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingUp && mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && !isTouching) {
                            // Clearing pending message 0 first keeps a delayed fling expansion and
                            // this immediate one from both firing.
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                };
                this.mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }

        public void bindAppBarLayout(AppBarLayout appBarLayout) {
            AppBarFlingFixBehavior.this.appBarLayout = appBarLayout;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Skipped when the list has no children, since offset and visibility cannot be
            // measured.
            if (mLinearLayoutManager.getChildCount() > 0) {
                int distance = (int) Math.abs(getFlingDistance((int) velocityY));
                int duration = getFlingDuration((int) velocityY);
                int offsetY = getScrollOffset(mLinearLayoutManager);
                // The fling ends the gesture, so expansion is allowed again.
                isTouching = false;
                // Positive velocityY is the finger moving down. Together with isScrollingUp and a
                // distance larger than the current offset, the fling is expected to reach the top,
                // so the expansion waits for its estimated duration.
                if (distance > offsetY && velocityY > 0 && isScrollingUp) {
                    mHandler.sendEmptyMessageDelayed(0, duration);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isTouching = true;
            return super.onDown(e);
        }
    }
}
