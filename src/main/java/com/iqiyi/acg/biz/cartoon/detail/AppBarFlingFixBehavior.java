/*
 * Expands an AppBarLayout on its own when a fling in a vertical RecyclerView carries the list back
 * to its top. When a nested scroll starts, the behavior attaches a touch listener that feeds a
 * GestureDetector, and each pre-scroll records the scroll direction. On a fling it estimates
 * distance and duration from the velocity. If the fling would pass the first item's offset while
 * scrolling up, ExpandHandler gets a delayed message; a scroll listener also sends an immediate
 * one when the list settles on item 0. The shared expandScheduled flag allows at most one
 * expansion per fling and blocks expansion while a finger is down.
 */
package com.iqiyi.acg.biz.cartoon.detail;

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
    /**
     * These static values are shared by every instance. flingScale is rewritten from the screen
     * density each time the two-argument constructor runs.
     */
    private static float scrollFriction;
    private static float decelerationRatio;
    private static float flingScale;

    private FlingGestureListener flingListener;
    private Handler mHandler;
    private AppBarLayout appBarLayout;
    private GestureDetector gestureDetector;
    /**
     * True while the latest pre-scroll had a negative dy, meaning the content is moving toward its
     * top.
     */
    private boolean scrollingUp = false;
    /**
     * Set by onDown and by an expansion, and cleared at the start of each fling. While it is true,
     * expandAppBar does nothing and the idle check sends no message.
     */
    private boolean expandScheduled = false;

    static {
        scrollFriction = ViewConfiguration.getScrollFriction();
        decelerationRatio = (float) (Math.log(0.78) / Math.log(0.9));
    }

    public AppBarFlingFixBehavior() {
        // Leaves the listener, detector and handler unset; only the two-argument constructor
        // creates them.
        super();
    }

    public AppBarFlingFixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        flingListener = new FlingGestureListener();
        gestureDetector = new GestureDetector(context, flingListener);

        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        int minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        // Density times 160 gives pixels per inch.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // pixels per inch * gravity in inches/s^2 * 0.84
        flingScale = ppi * 386.0878f * 0.84f;

        mHandler = new ExpandHandler(this);
    }

    void expandAppBar() {
        // Runs at most once per fling: the flag is set before expanding, so any later delayed or
        // idle message is ignored.
        if(null != appBarLayout && !expandScheduled) {
            expandScheduled = true;
            appBarLayout.setExpanded(true, true);
        }
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private LinearLayoutManager mLinearLayoutManager;
        private RecyclerView mRecyclerView;
        private RecyclerView.OnScrollListener mScrollListener;

        public void setRecyclerView(RecyclerView recyclerView) {
            // Unregisters from the previous RecyclerView, so a list that is no longer the nested
            // target stops triggering expansion.
            if(null != mRecyclerView && null != mScrollListener) {
                mRecyclerView.removeOnScrollListener(mScrollListener);
            }
            mRecyclerView = recyclerView;
            if(null != mRecyclerView) {
                // Assumes a LinearLayoutManager; any other manager type makes this cast throw
                // ClassCastException.
                mLinearLayoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Covers flings that end right at the top. Once the list is idle after
                        // scrolling up with item 0 fully visible, any pending delayed message is
                        // removed and replaced by an immediate one.
                        if((newState == RecyclerView.SCROLL_STATE_IDLE) && scrollingUp
                                && (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                                && !expandScheduled) {
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                };
                mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }

        public void setAppBarLayout(AppBarLayout layout) {
            appBarLayout = layout;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With no children there is nothing to measure, so no expansion is scheduled.
            if(mLinearLayoutManager.getChildCount() > 0) {
                int dist = (int) Math.abs(flingDistance((int) velocityY));
                int duration = flingDuration((int) velocityY);

                int offset = getFirstItemOffset(mLinearLayoutManager);

                expandScheduled = false;
                // A positive velocityY from GestureDetector means the finger moved down. Together
                // with scrollingUp and a distance larger than the scrolled offset, this means the
                // fling is expected to reach the top, so expansion is posted after the estimated
                // duration in milliseconds.
                if(dist > offset && velocityY > 0 && scrollingUp) {
                    mHandler.sendEmptyMessageDelayed(0, duration);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch sets the flag, so any pending message is ignored until the next fling
            // clears it.
            expandScheduled = true;
            return super.onDown(e);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        appBarLayout = abl;
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // Removes the gesture feed that onStartNestedScroll installed.
        target.setOnTouchListener(null);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // Recorded before delegating, so the fling and idle checks see the direction of the latest
        // scroll step.
        scrollingUp = (dy < 0);
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        if(target instanceof RecyclerView) {
            flingListener.setRecyclerView((RecyclerView) target);
        }
        flingListener.setAppBarLayout(child);

        // Returns false, so the target still handles every event as usual; the detector only
        // observes.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Accepts the nested scroll only when the axes are exactly the vertical flag.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    private double getLogDeceleration(int velocity) {
        // Takes the natural log of the velocity scaled by friction and flingScale. A zero velocity
        // gives negative infinity, which makes both flingDistance and flingDuration return 0.
        return Math.log(0.35f * Math.abs(velocity) / (scrollFriction * flingScale));
    }

    private double flingDistance(int velocity) {
        double v = getLogDeceleration(velocity);
        double t = decelerationRatio - 1.0;
        // Distance is exp(v·D/(D−1)), with D the deceleration ratio, scaled back into pixels by
        // friction times flingScale.
        return (scrollFriction * flingScale) * Math.exp(v * (decelerationRatio / t));
    }

    private int flingDuration(int velocity) {
        double v = getLogDeceleration(velocity);
        double t = decelerationRatio - 1.0;
        // Duration is exp(v/(D−1)) seconds times 1000, truncated to whole milliseconds.
        return (int) (1000.0 * Math.exp(v / t));
    }

    public int getFirstItemOffset(LinearLayoutManager mLinearLayoutManager) {
        int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
        View firstView = mLinearLayoutManager.findViewByPosition(firstPos);
        if(firstView == null) {
            return 0;
        }
        // Estimates the scrolled distance as if every item were as tall as the first visible one.
        // For example, first position 3 with height 200 and top −50 gives 3·200 + 50 = 650 pixels.
        // Returns 0 when that view cannot be found.
        return firstPos * firstView.getHeight() - firstView.getTop();
    }

    private static class ExpandHandler extends Handler {
        /**
         * Weak, so a queued or delayed message does not keep the behavior alive; once the behavior
         * is collected, the message does nothing.
         */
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
                    if(behaviorRef.get() != null) {
                        behaviorRef.get().expandAppBar();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
