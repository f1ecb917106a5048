/*
 * AppBarLayout behavior that stops fling-driven nested scrolling once the app bar reaches an edge.
 * It also re-expands the app bar when a downward fling in a RecyclerView reaches the top of the
 * list. When a nested scroll starts, it attaches a touch listener that feeds a GestureDetector and
 * registers a scroll listener on the RecyclerView target. On a fling it estimates the fling's
 * distance and duration with a deceleration formula. If the distance exceeds the list's estimated
 * scroll offset while scrolling toward the top, it schedules an expand through a Handler after
 * that duration. The scroll listener also expands at once when the list goes idle with its first
 * item fully visible. The shared userTouching flag is set on touch down and cleared on fling, and
 * it blocks both paths.
 */
package com.iqiyi.commonwidget.coordinate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class AppBarFlingFixBehavior extends AppBarLayout.Behavior {

    private boolean isScrollingDown = false;
    private boolean userTouching = false;
    /**
     * With the platform default friction of 0.015, this feeds every fling estimate below.
     */
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    /**
     * Static and set only by the two-argument constructor, so every instance shares the value from
     * the last such construction.
     */
    private static float physicalCoeff;
    /**
     * About 2.358, the exponent ratio used by flingDistance and flingDuration.
     */
    private static float decelRatio = (float) (Math.log(0.78) / Math.log(0.9));

    private GestureDetector gestureDetector;
    private FlingGestureListener flingListener;
    private Handler expandHandler;
    private AppBarLayout appBar;

    /**
     * Creates no gesture detector, fling listener or handler. They are created on the first
     * nested scroll start.
     */
    public AppBarFlingFixBehavior() {
    }

    public AppBarFlingFixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These are created eagerly here; the no-argument constructor defers them to
        // onStartNestedScroll.
        flingListener = new FlingGestureListener();
        gestureDetector = new GestureDetector(context, flingListener);

        // 手指移动多大距离会启动滑动
        int mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 允许执行一个滚动手势动作的最大速度值
        int mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // 允许执行一个滚动手势动作的最小速度值
        int mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        float mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        // At density 3 this gives a ppi of 480 and physicalCoeff of about 480 × 386.0878 × 0.84 ≈
        // 155,671.
        physicalCoeff = mPpi * 386.0878f * 0.84f;

        // Handler() binds to the looper of the constructing thread, so delayed expands run on that
        // thread.
        expandHandler = new ExpandHandler(this);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the part the app bar could not consume is checked against the edges.
        stopFlingAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Recorded before super so that onFling and the idle check see this event's direction; dy
        // < 0 means scrolling toward the top.
        isScrollingDown = dy < 0;
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEdge(dy, child, target, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
        // Removes the listener installed in onStartNestedScroll, so gestures stop reaching the
        // detector between nested scrolls.
        target.setOnTouchListener(null);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Behaviors made with the no-argument constructor get their detector and handler here, on
        // the first nested scroll.
        if (flingListener == null) {
            flingListener = new FlingGestureListener();
            gestureDetector = new GestureDetector(parent.getContext(), flingListener);
            expandHandler = new ExpandHandler(this);
        }

        if (target instanceof RecyclerView) {
            // Each start re-points the listener; setRecyclerView removes the scroll listener from
            // the previous list first.
            flingListener.setRecyclerView((RecyclerView) target);
        }
        flingListener.setAppBarLayout(child);

        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the target still handle the event itself.
                return false;
            }
        });
        // Only vertical nested scrolls are accepted, though the touch listener is installed either
        // way.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * AppBar已到达边缘时停止非触摸的嵌套滚动
     */
    private void stopFlingAtEdge(int dy, AppBarLayout child, View target, int type) {
        // Finger drags are never stopped; only fling (non-touch) scrolls are.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int currentOffset = getTopAndBottomOffset();
            //即将向下滑动 且 顶部已经是滑到头了 或者 向上滑动，且已经滑到了底部
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
    }

    /**
     * 公式：flingDistance = flingFriction * physicalCoeff * e^(ln(0.35*velocity/(flingFriction * physicalCoeff)) * decelFriction/(decelFriction-1))
     */
    private double flingDistance(int velocity) {
        double l = getFlingLog(velocity);
        // With density 3 and velocity 4000: the log term is ln(1400 / 2335) ≈ -0.512, the exponent
        // factor is 2.358 / 1.358 ≈ 1.736, and the distance is 2335 × e^(-0.888) ≈ 961 px.
        double distance = scrollFriction * physicalCoeff * Math.exp(l * (decelRatio / (decelRatio - 1.0D)));
        return distance;
    }

    /**
     * 计算滑动一段距离后速度所衰减到的值
     *
     * @param velocity 初始速度
     * @return 返回以e为底衰减值的对数
     */
    private double getFlingLog(int velocity) {
        // The absolute value makes the sign of the velocity irrelevant; a velocity of 0 gives
        // negative infinity, which makes both distance and duration 0.
        return Math.log(0.35f * Math.abs(velocity) / (scrollFriction * physicalCoeff));
    }

    /**
     * 计算滑动一段距离后经过的时间
     *
     * @param velocity 初始速度
     * @return 返回滑动一段距离后消耗的时间
     */
    private int flingDuration(int velocity) {
        double l = getFlingLog(velocity);
        // For the same velocity 4000 at density 3: e^(-0.512 / 1.358) ≈ 0.686, so the result is
        // about 686 ms after truncation.
        double duration = Math.exp(l / (decelRatio - 1.0D)) * 1000.0D;
        return (int) duration;
    }

    /**
     * 用来检测第一条item position和偏移量，判断是否显示到顶部
     */
    public int getScrollOffset(LinearLayoutManager layoutManager) {
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        View firstItemView = layoutManager.findViewByPosition(firstItemPos);
        if (firstItemView == null) {
            return 0;
        }
        // Assumes every item has the first visible item's height: position 5, height 200 and top
        // -50 give 5 × 200 + 50 = 1050 px.
        return firstItemPos * firstItemView.getHeight() - firstItemView.getTop();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        // Cached so expandAppBar can reach the app bar; setAppBarLayout also writes this field.
        this.appBar = abl;
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    void expandAppBar() {
        if (appBar != null && !userTouching) {
            // Setting the flag before expanding makes later expand messages no-ops until the next
            // fling clears it.
            userTouching = true;
            appBar.setExpanded(true, true);
        }
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private RecyclerView.OnScrollListener scrollListener;

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks a touch in progress so neither the delayed nor the idle expand fires while the
            // finger is down.
            userTouching = true;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // layoutManager stays null when no RecyclerView target has been set.
            if (layoutManager == null) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            int childCount = layoutManager.getChildCount();
            if (childCount > 0) {
                int velocity = (int) velocityY;
                int distance = (int) Math.abs(flingDistance(velocity));
                int duration = flingDuration(velocity);
                int scrollOffset = getScrollOffset(layoutManager);
                // Cleared here so that the delayed expand and the idle check are allowed to run
                // after this fling.
                userTouching = false;
                // velocityY > 0 is a finger moving down; a 961 px fling against a 1050 px offset
                // does not expand, while against 900 px it does.
                if (distance > scrollOffset && velocityY > 0 && isScrollingDown) {
                    // Delayed by the estimated fling duration so the expand lands about when the
                    // fling should reach the top.
                    expandHandler.sendEmptyMessageDelayed(0, duration);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            if (this.recyclerView != null && scrollListener != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                // The list must use a LinearLayoutManager or a subclass; any other manager makes
                // this cast throw.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Catches flings that settle at the top, with the first item fully
                        // visible, without the onFling estimate having scheduled anything.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && isScrollingDown && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                                && !userTouching) {
                            // Drops a pending delayed expand so the app bar expands only once.
                            expandHandler.removeMessages(0);
                            expandHandler.sendEmptyMessage(0);
                        }
                    }
                };
                this.recyclerView.addOnScrollListener(scrollListener);
            }
        }

        public void setAppBarLayout(AppBarLayout child) {
            // Writes the outer behavior's appBar field, the one expandAppBar reads.
            appBar = child;
        }
    }

    private static class ExpandHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the behavior in memory.
         */
        private WeakReference<AppBarFlingFixBehavior> behaviorRef;

        ExpandHandler(AppBarFlingFixBehavior behavior) {
            behaviorRef = new WeakReference<AppBarFlingFixBehavior>(behavior);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The expand is skipped when the behavior has already been collected.
            if (msg.what == 0 && behaviorRef.get() != null) {
                behaviorRef.get().expandAppBar();
            }
        }
    }

}
