/*
 * Extends the AppBarLayout behavior to re-expand the app bar once a nested RecyclerView returns to
 * its top. At each nested scroll start, the list gets a scroll listener and a touch listener that
 * feeds a GestureDetector. onFling estimates fling distance and duration from velocityY. When the
 * fling would pass the current scroll offset, it posts message 0 after that duration; the scroll
 * listener posts it at once when scrolling stops with item 0 fully visible. ExpandHandler turns
 * message 0 into expandAppBar, gated by the shared touchDown and isScrollingUp flags.
 */
package com.iqiyi.lightning.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

/*
处理recycleView嵌套在CoordinatorLayout场景下列表项未遮挡隐藏所导致的顶部栏无法展开，当有此场景需求时使用
 */
public class AppBarFlingFixBehavior extends AppBarLayout.Behavior {
    private FlingListener flingListener;
    private Handler handler;
    /**
     * Set by the six-argument a from the sign of dy; both paths that post message 0 require it to
     * be true.
     */
    private boolean isScrollingUp = false;
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    /**
     * Static, so each constructed instance overwrites it from its own screen density for all
     * instances.
     */
    private static float physicalCoefficient;
    /**
     * About 2.358, since ln 0.78 ≈ −0.248 and ln 0.9 ≈ −0.105.
     */
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private GestureDetector gestureDetector;
    /**
     * True while a finger is down and after an expansion; it blocks expandAppBar and the
     * scroll-idle post until onFling clears it.
     */
    private boolean touchDown = false;
    private AppBarLayout appBarLayout;

    public AppBarFlingFixBehavior() {
    }

    public AppBarFlingFixBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        flingListener = new FlingListener();
        gestureDetector = new GestureDetector(context, flingListener);
        ViewConfiguration.get(context).getScaledTouchSlop();
        ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        physicalCoefficient = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        handler = new ExpandHandler(this);
    }




    /**
     * Holds the behavior weakly so queued or delayed messages do not keep it strongly reachable.
     */
    private static class ExpandHandler extends Handler {
        private WeakReference<AppBarFlingFixBehavior> behaviorRef;

        ExpandHandler(AppBarFlingFixBehavior behavior) {
            behaviorRef = new WeakReference<>(behavior);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(behaviorRef.get()!=null){
                    behaviorRef.get().expandAppBar();
                }
            }
        }
    }


    /**
     * Does nothing without a bound app bar or while touchDown is set. Setting touchDown before
     * expanding makes later messages skip until onFling clears it, so one gesture expands at most
     * once.
     */
    void expandAppBar() {
        if (appBarLayout == null)
            return;
        if (touchDown)
            return;
        touchDown = true;
        appBarLayout.setExpanded(true, true);
    }


    /**
     * Records child so expandAppBar has a target before any nested scroll starts, then returns
     * super's result.
     */
    @Override
    public boolean a(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        this.appBarLayout = child;
        return super.a(parent, child, layoutDirection);
    }

    @Override
    public void d(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        super.d(parent, child, dependency);
        dependency.setOnTouchListener(null);
    }

    @Override
    public void a(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        isScrollingUp = (dy < 0);
        super.a(parent, child, target, dx, dy, consumed);
    }

    /**
     * Rebinds the RecyclerView and app bar at every nested scroll start, and gives the target a
     * fresh touch listener feeding the gesture detector.
     */
    @Override
    public boolean a(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) target);
            flingListener.bindRecyclerView(recyclerView);
        }
        flingListener.bindAppBarLayout(child);
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the target, so the detector only observes
                // and the list still scrolls.
                return false;
            }
        });

        // 2: vertical scroll axis
        return nestedScrollAxes == 2;
    }

    /**
     * With r = decelerationRate / (decelerationRate − 1) ≈ 1.736, this equals friction ×
     * coefficient × (0.35|v| / (friction × coefficient))^r, so distance grows faster than
     * velocity.
     */
    private double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return scrollFriction * physicalCoefficient * Math.exp(decelerationRate / decelMinusOne * l);
    }

    private int getFlingDuration(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * Assumes all items share the first visible item's height. For example, position 3, height 200
     * and top −50 give 3 × 200 + 50 = 650; returns 0 when that view is not laid out.
     */
    public int getScrollOffset(LinearLayoutManager layoutManager) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View itemView = layoutManager.findViewByPosition(firstVisiblePosition);
        if (itemView == null) {
            return 0;
        }

        return firstVisiblePosition * itemView.getHeight() - itemView.getTop();
    }

    /**
     * A zero velocity makes this −Infinity, which drives both the fling distance and the duration
     * to 0.
     */
    private double getSplineDeceleration(int velocity) {
        return Math.log(0.35f * Math.abs(velocity) / (scrollFriction * physicalCoefficient));
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private RecyclerView.OnScrollListener scrollListener;

        /**
         * Detaches the listener from any previously bound list so repeated nested scrolls do not
         * stack listeners; the layout manager must be a LinearLayoutManager or the cast throws.
         */
        public void bindRecyclerView(RecyclerView recyclerView) {
            if (this.recyclerView != null && scrollListener != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Posts only when scrolling has stopped (state 0), the last dy was
                        // negative, item 0 is completely visible and no finger is down.
                        if (newState == 0 && isScrollingUp && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && !touchDown) {
                            // Removing pending 0 messages, including a delayed one from onFling,
                            // leaves just this immediate expansion.
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(0);
                        }
                    }
                };
                this.recyclerView.addOnScrollListener(scrollListener);
            }
        }

        public void bindAppBarLayout(AppBarLayout appBarLayout) {
            AppBarFlingFixBehavior.this.appBarLayout = appBarLayout;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            // The fling path below runs only when D() returns a positive value.
            final int firstVisiblePosition = layoutManager.D();
            if (firstVisiblePosition > 0) {
                //根据流动方向fling且滚动距离超过已滚动的距离的时候 期望顶部栏可用
                final int flingDistance = (int) Math.abs(getSplineFlingDistance((int) velocityY));
                final int flingDuration = getFlingDuration((int) velocityY);
                final int scrollOffset = getScrollOffset(layoutManager);

                // Clearing touchDown lets the delayed message expand the bar once the fling has
                // had time to finish.
                touchDown = false;
                // For example, a 900-pixel estimated fling from a 650-pixel offset, with positive
                // velocityY and a negative last dy, posts message 0 after flingDuration
                // milliseconds.
                if (flingDistance > scrollOffset && velocityY > 0 && isScrollingUp) {
                    handler.sendEmptyMessageDelayed(0, flingDuration);
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks a finger on screen, which blocks both expansion paths until onFling clears it.
            touchDown = true;
            return super.onDown(e);
        }

    }
}
