/*
 * A RecyclerView that shows one full-size page at a time from a caller's adapter and advances to
 * the next page on a timer. The caller's adapter is wrapped in LoopAdapter, which reports a very
 * large item count with a blank page at position 0 and maps each bound position back to a real
 * item through a running, direction-aware counter. A Handler posts flipRunnable once per interval
 * while updateFlipState finds the window focused, flipping started and the screen on. The screen
 * state comes from a broadcast receiver registered while the view is attached. When a scroll comes
 * to rest, a scroll listener snaps it to the nearest page boundary.
 */
package com.iqiyi.paopao.widget.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.widget.auxiliary.ShowAnimationListener;

/**
 * RecyclerView that loops over the items of its adapter and automatically
 * flips to the next one at a fixed interval, which can be modified by calling
 * {@link #setFlipInterval(int)}.
 */
public class RecyclerViewFlipper<T> extends RecyclerView {
    /**
     * Delay in milliseconds between automatic flips; flipRunnable reposts itself with this delay
     * after each run.
     */
    private int flipInterval = 2400;

    private int scrollDuration = 600;

    /**
     * autoStart makes attaching and regaining window focus call startFlipping. started is the
     * caller's request, while running records whether the timer chain is active and is set only by
     * updateFlipState.
     */
    private boolean autoStart = true;
    private boolean running = false;
    private boolean started = false;

    /**
     * windowFocused and screenOn are ANDed with started in updateFlipState to decide whether
     * flipping runs.
     */
    private boolean windowFocused = true;
    private boolean screenOn = true;
    /**
     * The caller's adapter. The superclass holds the LoopAdapter instead, so getAdapter returns
     * this one and getAdapterInternal returns the wrapper.
     */
    private RecyclerView.Adapter innerAdapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();
    private ShowAnimationListener showAnimationListener;
    /**
     * Forwards changes in the caller's adapter to the wrapper. Most events rebind everything,
     * because bound positions do not map one-to-one to real items. Inserts and removals instead
     * shift loopPosition by one through adjustPosition.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerViewFlipper.this.getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            RecyclerViewFlipper.this.getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount,
                                       Object payload) {
            RecyclerViewFlipper.this.getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            RecyclerViewFlipper.this.getAdapterInternal().adjustPosition();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            RecyclerViewFlipper.this.getAdapterInternal().adjustPosition(-1);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition,
                                     int itemCount) {
            RecyclerViewFlipper.this.getAdapterInternal().notifyDataSetChanged();
        }
    };

    /**
     * Incremented by flipToNext. It is 0 until the first flip, and scrollToPage treats page 0 as a
     * rewind to the start.
     */
    int displayedChild = 0;

    private int orientation = LinearLayoutManager.VERTICAL;

    /**
     * Written by getNext and compared with loopPosition in adjustPosition to decide whether an
     * insert or removal shifts the mapping.
     */
    private int nextIndex = 0;

    /**
     * Set by the scroll listener: true in any non-idle state. While it is true, shouldFlip blocks
     * timed flips.
     */
    private boolean scrolling = false;

    /**
     * 是否响应触摸事件
     */
    private boolean touchable = false;

    /**
     * Create a new {@link RecyclerViewFlipper} with the given context.
     */
    public RecyclerViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The wrapper is installed through the superclass setter, so the caller's adapter stays null
     * until setAdapter is called.
     */
    private void init(Context context) {
        setAdapterInternal(new LoopAdapter());

        setLayoutManager(new LinearLayoutManager(context));
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is idle. An offset that is not a multiple of the page size snaps to the
                // nearest boundary. For a height of 100, scrollY 230 leaves 30, which is below 50,
                // so the view scrolls by -30 to 200. scrollY 270 leaves 70, so it scrolls by +30
                // to 300.
                if (0 == newState) {// 如果是静止状态
                    scrolling = false;

                    //调整滑动位置
                    if (orientation == LinearLayoutManager.VERTICAL) {
                        int scrollY = computeVerticalScrollOffset();
                        if (scrollY % getItemHeight() != 0) {
                            if (scrollY % getItemHeight() < getItemHeight() / 2) {
                                smoothScrollBy(0, -scrollY % getItemHeight());
                            } else {
                                smoothScrollBy(0, getItemHeight() - scrollY % getItemHeight());
                            }
                        }
                    } else {
                        int scrollX = computeHorizontalScrollOffset();
                        if (scrollX % getMeasuredWidth() != 0) {
                            if (scrollX % getMeasuredWidth() < getMeasuredWidth() / 2) {
                                smoothScrollBy(-scrollX % getMeasuredWidth(), 0);
                            } else {
                                smoothScrollBy(getMeasuredWidth() - scrollX % getMeasuredWidth(), 0);
                            }
                        }
                    }

                } else {
                    scrolling = true;
                }
            }
        });

    }

    /**
     * A page is the view's own measured height, so each item is expected to fill the view. For one
     * device model string, half a dp is added.
     */
    int getItemHeight() {
        if (Build.MODEL.equals("MI MAX")) {
            return getMeasuredHeight() + ViewUtils.dp2px(getContext(), 0.5f);
        }

        return getMeasuredHeight();
    }

    /**
     * Same as smoothScrollBy, but with a decelerating interpolator instead of the default.
     */
    public void smoothScrollWithDecelerate(int dx, int dy) {
        super.smoothScrollBy(dx, dy, new DecelerateInterpolator());
    }

    /**
     * Focus is checked before the scroll and requested again afterwards, so a flipper that held
     * focus keeps it.
     */
    public void setDisplayedChild(int whichChild) {
        displayedChild = whichChild;

        final boolean hasFocus = getFocusedChild() != null;
        scrollToPage(displayedChild);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Paging and snapping use the item height when vertical and the measured width when
     * horizontal.
     */
    public void setDirectionVertical(boolean isVertical) {
        if (isVertical) {
            orientation = LinearLayoutManager.VERTICAL;
        } else {
            orientation = LinearLayoutManager.HORIZONTAL;
        }
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    /**
     * 设置响应触摸事件
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * While touchable is false, touches are refused here, so neither the children nor
     * onTouchEvent's pause and resume ever see them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果不响应触摸事件，则忽略消息
        if (touchable) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * The observer is removed from the previous adapter first, so the old adapter no longer drives
     * the wrapper. Null is accepted. The wrapper is then fully rebound.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(dataObserver);
        }
        getAdapterInternal().notifyDataSetChanged();
    }

    @Override
    public Adapter getAdapter() {
        return innerAdapter;
    }

    public void flipToNext() {
        setDisplayedChild(displayedChild + 1);
    }

    /**
     * For 0, 1 or 2 real items, this returns the item count itself. Otherwise it returns the
     * 1-based loopPosition plus one, or 0 once loopPosition equals the count. For example, with 5
     * items, loopPosition 3 gives 4, and loopPosition 5 gives 0 while leaving nextIndex unchanged.
     */
    public int getNext() {
        if (getAdapter().getItemCount() == 0) {
            nextIndex = 0;

            return 0;
        }

        if (getAdapter().getItemCount() == 1) {
            nextIndex = 1;

            return 1;
        }

        if (getAdapter().getItemCount() == 2) {
            nextIndex = 2;

            return 2;
        }

        if (getAdapterInternal().loopPosition != getAdapter().getItemCount()) {
            nextIndex = getAdapterInternal().loopPosition + 1;

            return nextIndex;
        }

        return 0;
    }

    /**
     * Called from setDisplayedChild and updateFlipState with position equal to displayedChild, so
     * any non-zero page takes the forward branch and scrolls exactly one page.
     */
    void scrollToPage(int position) {
        // 第一个或向回翻页时，滚回起始位置
        if (0 == position || position < displayedChild) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                smoothScrollWithDecelerate(0, -computeVerticalScrollOffset());
            } else {
                smoothScrollWithDecelerate(-computeHorizontalScrollOffset(), 0);
            }

            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Forward distance is (position - displayedChild + 1) pages. For example, with a
            // height of 120 and equal arguments, it scrolls 120 pixels.
            smoothScrollWithDecelerate(0, (position - displayedChild + 1) * getItemHeight());
        } else {
            smoothScrollWithDecelerate((position - displayedChild + 1) * getMeasuredWidth(), 0);
        }
    }

    /**
     * These helpers bypass the overridden setAdapter and getAdapter so they reach the wrapper held
     * by the superclass. The cast holds because only setAdapterInternal reaches the superclass
     * setter.
     */
    private void setAdapterInternal(RecyclerViewFlipper.LoopAdapter adapter) {
        super.setAdapter(adapter);
    }

    private RecyclerViewFlipper.LoopAdapter getAdapterInternal() {
        return (LoopAdapter) super.getAdapter();
    }

    /**
     * Position 0 is a blank placeholder view, and later positions show the caller's items. The
     * item bound at a position is not computed from that position. Instead, a 1-based loopPosition
     * is stepped on each bind according to whether binding moves forward or backward.
     */
    private class LoopAdapter extends RecyclerView.Adapter {

        private int loopPosition = 0;
        private boolean forward = true;
        private int lastPosition = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Type -1 is reserved for the placeholder, so the caller's adapter must not report -1
            // as a view type.
            if (viewType == -1) {
                return new RecyclerView.ViewHolder(new View(getContext())) {
                };
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding position 0 resets the counter. The next bind at position 1 moves forward to
            // loopPosition 1, which binds caller item 0.
            if (position == 0) {
                lastPosition = 0;
                loopPosition = 0;

                return;
            }

            // A bind continuing in the same direction moves the counter by one. A change of
            // direction moves it by a fixed four and flips the flag.
            if (forward && position > lastPosition) {
                loopPosition++;
            } else if (forward && position < lastPosition) {
                forward = false;
                loopPosition -= 4;
            } else if (!forward && position > lastPosition) {
                loopPosition += 4;
                forward = true;
            } else if (!forward && position < lastPosition) {
                loopPosition--;
            }

            // Wraps the counter into 1..count. With 3 items, 4 becomes 1, 0 becomes 3, and -2
            // becomes 1.
            while (loopPosition > innerAdapter.getItemCount()) {
                loopPosition -= getAdapter().getItemCount();
            }
            while (loopPosition <= 0) {
                loopPosition += getAdapter().getItemCount();
            }

            innerAdapter.onBindViewHolder(holder, loopPosition - 1);

            lastPosition = position;
        }

        /**
         * With no adapter, the count is 1, which is just the placeholder. With 0 or 1 real items,
         * it is that count plus one. Otherwise it is 100 on API 18 or lower and Integer.MAX_VALUE
         * later, so forward flips practically never reach the end.
         */
        @Override
        public int getItemCount() {
            if (getAdapter() == null
                    || getAdapter().getItemCount() == 0
                    || getAdapter().getItemCount() == 1) {
                return getAdapter() == null ? 1 : getAdapter().getItemCount() + 1;
            } else {
                if (Integer.parseInt(Build.VERSION.SDK) <= 18) {
                    return 100;
                } else {
                    return Integer.MAX_VALUE;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return -1;
            }

            // The view type is taken directly from the position modulo the real count, with the
            // placeholder offset removed.
            return innerAdapter.getItemViewType((position - 1) % innerAdapter.getItemCount());
        }

        void adjustPosition() {
            adjustPosition(1);
        }

        /**
         * The step is +1 for inserts and -1 for removals. The counter moves only when nextIndex is
         * at or before it. Lists of up to two items are also rebound in full.
         */
        private void adjustPosition(int step) {
            if (getAdapter().getItemCount() == 0
                    || getAdapter().getItemCount() == 1
                    || getAdapter().getItemCount() == 2) {
                notifyDataSetChanged();
            }

            // Inserts move loopPosition on by one and removes move it back by one when nextIndex is
            // at or before it. Lists of two or fewer items are also fully rebound.
            if (nextIndex <= loopPosition) {
                loopPosition += step;
            }
        }
    }

    /**
     * Its canFlip result is consulted by shouldFlip before every automatic or resuming flip.
     */
    public void setShowAnimationListener(ShowAnimationListener listener) {
        showAnimationListener = listener;
    }

    /**
     * Losing focus calls stopFlipping and clears started, so on regaining focus only autoStart
     * restarts flipping.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            windowFocused = true;
            if (autoStart) {
                startFlipping();
            }
        } else {
            windowFocused = false;
            stopFlipping();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * This registration is paired with the unregister in onDetachedFromWindow. Without that
     * pairing, the receiver would outlive the view or fail to unregister.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter);
        windowFocused = true;

        if (autoStart) {
            startFlipping();
        }
    }

    /**
     * Callbacks are removed and windowFocused is cleared before updateFlipState, so running ends
     * false. started is left as it was.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        windowFocused = false;
        handler.removeCallbacks(flipRunnable);
        getContext().unregisterReceiver(screenReceiver);
        updateFlipState();
    }

    public void startFlipping() {
        started = true;
        updateFlipState();
    }

    public void stopFlipping() {
        started = false;
        updateFlipState();
    }

    /**
     * Pauses on press while running and resumes on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && running) {
            stopFlipping();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            startFlipping();
        }

        return super.onTouchEvent(ev);
    }

    /**
     * How long to wait before flipping to the next view
     *
     * @param milliseconds time in milliseconds
     */
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    /**
     * Acts only when the computed state changes, so repeated startFlipping calls never queue a
     * second runnable. On becoming active, it scrolls to displayedChild immediately when allowed
     * and then schedules the first tick.
     */
    private void updateFlipState() {
        final boolean oldState = running;
        final boolean newState = windowFocused && started && screenOn;

        if (newState != oldState) {
            if (newState) {
                if (shouldFlip()) {
                    scrollToPage(displayedChild);
                }

                handler.postDelayed(flipRunnable, flipInterval);
            } else {
                handler.removeCallbacks(flipRunnable);
            }

            running = newState;
        }
    }

    private boolean shouldFlip() {
        return !isScrolling()
                && (null == showAnimationListener
                || showAnimationListener.canFlip());
    }

    /**
     * Reposts itself even when shouldFlip refuses, so a blocked flip is retried one interval
     * later. Once running or windowFocused is false, it stops reposting and the chain ends.
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (running && windowFocused) {
                if (shouldFlip()) {
                    flipToNext();
                }
                handler.postDelayed(flipRunnable, flipInterval);
            }
        }
    };

    /**
     * Screen-off pauses flipping. Flipping resumes only on user-present, which follows unlocking,
     * not on screen-on.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                updateFlipState();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                updateFlipState();
            }
        }
    };
}
