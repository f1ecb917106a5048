/*
 * A RecyclerView that pages through a caller's adapter one whole view size at a time and advances
 * on its own every mFlipInterval milliseconds. The caller's adapter is kept in mAdapter, while the
 * superclass holds an internal adapter that puts a blank view at position 0 and reports a very
 * large count once there are two or more items, binding each later position onto the caller's
 * items in a cycle through the counter mNext. Flipping runs only while the view is attached,
 * started and the user is present: attach and detach, screen-off and user-present broadcasts, and
 * touch down and up all change these flags through updateRunning. A posted runnable calls showNext
 * again and again, and a scroll listener snaps to the nearest whole page once scrolling stops.
 */
package org.velreren.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerViewFlipper封装。<br>
 * 实现上下滚动。<br>
 * 外部自己实现ViewHolder<br>
 * <b>注意：切换要调用{@link #setDisplayedChild(int)},{@link #showOnly(int)}等方法<br></b>
 * <p>
 * 可通过方向控制左右流动
 */
public class RecyclerViewFlipper<T> extends RecyclerView {

    /**
     * Delay in milliseconds, passed to postDelayed for every flip.
     */
    private static final int DEFAULT_INTERVAL = 1500;
    // 子view的集合
    private RecyclerView.Adapter mAdapter;
    // How long to wait before flipping to the next view
    private int mFlipInterval = DEFAULT_INTERVAL;
    // 自动切换
    private boolean mAutoStart = true;
    // Set if we are currently flipping
    private boolean mRunning = false;
    // Set to true when the flipping has started
    private boolean mStarted = false;
    // Set when the view is attached to a window. This is different from mStarted
    // because we may
    // be started but not yet visible (and therefore not attached to a window).
    private boolean mVisible = true;
    /**
     * Written only by onTouchEvent; it is true between a touch-down that stopped flipping and the
     * following touch-up.
     */
    private boolean mStoped = false;
    // False after the screen turns off, true again once the user is present.
    private boolean mUserPresent = true;

    /**
     * Registered only on the caller's adapter by setAdapter. Inserts and removes shift mNext
     * through onDataChanged with a step of one, whatever itemCount is; every other change makes
     * the internal adapter rebind everything.
     */
    private AdapterDataObserver mObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            getAdapterInternal().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapterInternal().onDataChanged(1);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapterInternal().onDataChanged(-1);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            getAdapterInternal().notifyDataSetChanged();
        }
    };
    // Which child is currently showing
    int mWhichChild = 0;

    // 滚动的方向 0:水平方向 ；1:垂直方向
    private int mDirection = 1;

    /** 最后一次追加view */
    private int lastAdd = 0;

    // 滚动中
    private boolean mScrolling = false;
    /**
     * False by default, so dispatchTouchEvent drops every touch until setTouchable(true) is
     * called.
     */
    private boolean mTouchable = false;

    // Listen for screen-off and user-present broadcasts
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mUserPresent = false;
                updateRunning();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mUserPresent = true;
                updateRunning();
            }
        }
    };

    /**
     * The internal adapter must be installed on the superclass here, before any caller adapter,
     * because getAdapterInternal casts super.getAdapter() to it.
     */
    private void init(Context context) {
        setAdapterInternal(new AdapterInternal());
        setLayoutManager(new LinearLayoutManager(context));
        ((LinearLayoutManager) getLayoutManager()).setOrientation(mDirection);
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE; snapping happens only once motion has
                // stopped. The view must have a nonzero measured size by then, because int modulo
                // by zero throws ArithmeticException.
                if (newState == 0) {
                    mScrolling = false;
                    if (mDirection == LinearLayoutManager.VERTICAL) {
                        int offset = computeVerticalScrollOffset();
                        // With a height of 400, an offset of 1050 leaves 250, which is at least
                        // 200, so the view scrolls forward 150 to 1200. An offset of 900 leaves
                        // 100 and scrolls back to 800.
                        if (offset % getMeasuredHeight() != 0) {
                            if (offset % getMeasuredHeight() < getMeasuredHeight() / 2) {
                                // Unary minus binds before %, so for a non-negative offset this is
                                // minus the remainder: (-900) % 400 is -100.
                                smoothScrollBy(0, -offset % getMeasuredHeight());
                            }else {
                                smoothScrollBy(0, getMeasuredHeight() - offset % getMeasuredHeight());
                            }
                        }
                    }else {
                        // Same snapping along the x axis, using the measured width as the page
                        // size.
                        int offset = computeHorizontalScrollOffset();
                        if (offset % getMeasuredWidth() != 0) {
                            if (offset % getMeasuredWidth() < getMeasuredWidth() / 2) {
                                smoothScrollBy(-offset % getMeasuredWidth(),0);
                            }else {
                                smoothScrollBy(getMeasuredWidth() - offset % getMeasuredWidth(),0);
                            }
                        }
                    }
                }else{
                    // Dragging and settling both count as scrolling, so mFlipRunnable skips its
                    // flip until the state is idle again.
                    mScrolling = true;
                }
            }
        });
    }

    public RecyclerViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * mWhichChild is assigned before showOnly, so showOnly sees childIndex equal to mWhichChild
     * and scrolls exactly one page forward. An index of 0 scrolls back to the start instead.
     */
    public void setDisplayedChild(int whichChild) {
        mWhichChild = whichChild;

        // Focus is checked before the scroll so that it can be requested again once the scroll has
        // been started.
        boolean hasFocus = getFocusedChild() != null;

        showOnly(mWhichChild);

        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Read by mFlipRunnable so that no flip is started during a drag or a settle.
     */
    public boolean isScroll() {
        return mScrolling;
    }

    /**
     * 设置滚动方向
     * @param directionVertical
     */
    public void setDirectionVertical(boolean directionVertical) {
        // Only the layout manager and mDirection change; the snapping and showOnly read mDirection
        // to choose the axis on their next call.
        if (directionVertical) {
            mDirection = LinearLayoutManager.VERTICAL;
        }else {
            mDirection = LinearLayoutManager.HORIZONTAL;
        }
        ((LinearLayoutManager) getLayoutManager()).setOrientation(mDirection);
    }

    /**
     * 是否可以触摸
     * @param touchable
     */
    public void setTouchable(boolean touchable) {
        this.mTouchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not touchable the event is not consumed, and children and onTouchEvent never see
        // it, so a press cannot pause flipping.
        if (mTouchable) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * The caller's adapter is stored here and never given to the superclass, which keeps the
     * internal adapter. The observer moves to the new adapter, so only the current one reports
     * changes; with null, the internal count becomes 1.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        this.mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        // The internal count and bindings come from the caller's adapter, so everything is rebound
        // after a swap.
        getAdapterInternal().notifyDataSetChanged();
    }

    /**
     * Returns the caller's adapter, which may be null. Internal code reaches the wrapping adapter
     * through getAdapterInternal instead.
     */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    public void showNext() {
        setDisplayedChild(mWhichChild + 1);
    }

    /**
     * Returns 0, 1 or 2 for zero, one or two items. For more, it returns mNext + 1 unless mNext
     * equals the item count, which returns 0 and leaves lastAdd unchanged. With five items and
     * mNext 3 it returns 4 and sets lastAdd to 4. A caller adapter must be set.
     */
    public int getNext() {
        int current = 0;
        if (getAdapter().getItemCount() == 0) {
            lastAdd = 0;
        }else if (getAdapter().getItemCount() == 1) {
            lastAdd = 1;
            current = 1;
        }else if (getAdapter().getItemCount() == 2) {
            lastAdd = 2;
            current = 2;
        }else if(getAdapterInternal().mNext != getAdapter().getItemCount()){
            current = getAdapterInternal().mNext + 1;
            lastAdd = current;
        }
        return current;
    }

    /**
     * The backward branch scrolls back to the start. The forward branch moves
     * (childIndex - mWhichChild + 1) pages; for example, childIndex 5 with mWhichChild 3 moves 3
     * pages.
     */
    void showOnly(int childIndex) {
        // Index 0, or any index below the stored one, scrolls by minus the current offset and so
        // returns to the start.
        if (childIndex == 0 || childIndex < mWhichChild) {
            if (mDirection == LinearLayoutManager.VERTICAL) {
                smoothScrollBy(0, -computeVerticalScrollOffset());
            } else {
                smoothScrollBy(-computeHorizontalScrollOffset(), 0);
            }
        } else {
            if (mDirection == LinearLayoutManager.VERTICAL) {
                // Each page is taken to be one measured height of this view, the same size the
                // idle snapping rounds to.
                smoothScrollBy(0, (childIndex - mWhichChild + 1) * getMeasuredHeight());
            }else{
                smoothScrollBy((childIndex - mWhichChild + 1) * getMeasuredWidth(), 0);
            }
        }
    }

    /**
     * Only this method passes an adapter to super.setAdapter, which keeps the cast in
     * getAdapterInternal valid.
     */
    private void setAdapterInternal(AdapterInternal adapterInternal) {
        super.setAdapter(adapterInternal);
    }

    private AdapterInternal getAdapterInternal() {
        return (AdapterInternal) super.getAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mVisible = true;

        // Listen for broadcasts related to user-presence
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on getContext() and matched by the unregister in onDetachedFromWindow.
        getContext().registerReceiver(mReceiver, filter);

        // Scrolls down by one view height, moving past the blank view at position 0. The call uses
        // the y axis whatever mDirection is.
        smoothScrollBy(0, getHeight());
        // mAutoStart starts true and no method here changes it.
        if (mAutoStart) {
            // Automatically start when requested
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mVisible before updateRunning makes running false, so the pending flip callback
        // is removed.
        mVisible = false;

        getContext().unregisterReceiver(mReceiver);
        updateRunning();
    }

    /**
     * Start a timer to cycle through child views
     */
    public void startFlipping() {
        // Only sets the request; the timer is posted only when updateRunning also finds the view
        // visible and the user present.
        mStarted = true;
        updateRunning();
    }

    /**
     * No more flips
     */
    public void stopFlipping() {
        // Clears the request; updateRunning removes any pending flip.
        mStarted = false;
        updateRunning();
    }

    /**
     * A press pauses flipping only if it is currently running; lifting the finger restarts only
     * what that press paused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mRunning) {
            stopFlipping();
            mStoped = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mStoped) {
            mStoped = false;
            startFlipping();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sets how long to wait before flipping to the next view.
     */
    public void setFlipInterval(int flipInterval) {
        // A flip already posted keeps its old delay; the new value takes effect from the next
        // postDelayed in mFlipRunnable.
        mFlipInterval = flipInterval;
    }

    /**
     * Returns true if the child views are flipping.
     */
    public boolean isFlipping() {
        // Reports the start request, so it stays true while flipping is paused by screen-off or
        // detach.
        return mStarted;
    }

    /**
     * Acts only when the combined state changes, so repeated calls never post mFlipRunnable twice.
     */
    private void updateRunning() {
        boolean running = mVisible && mStarted && mUserPresent;
        if (running != mRunning) {
            if (running) {
                // With mWhichChild 0 this returns to the start; otherwise it scrolls one page
                // forward, as traced in setDisplayedChild.
                showOnly(mWhichChild);
                postDelayed(mFlipRunnable, mFlipInterval);
            } else {
                removeCallbacks(mFlipRunnable);
            }
            mRunning = running;
        }
    }

    /**
     * Posts itself again after each run for as long as mRunning holds; removeCallbacks in
     * updateRunning ends the chain. During a scroll the flip is skipped, but the next run is still
     * posted.
     */
    private final Runnable mFlipRunnable = new Runnable() {
        public void run() {
            if (mRunning) {
                if (!isScroll()) {
                    showNext();
                }
                postDelayed(mFlipRunnable, mFlipInterval);
            }
        }
    };

    /**
     * Wraps the caller's adapter. mNext is a one-based index into the caller's items, mPrevious is
     * the position bound last, and mPositive records whether the bound positions were last rising.
     */
    private class AdapterInternal extends Adapter {
        private int mNext = 0;
        private int mPrevious = 0;
        private boolean mPositive = true;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            // Type -1 comes only from getItemViewType for position 0, which gets an empty View
            // that the caller's adapter never creates or binds.
            if (viewType == -1) {
                View view = new View(getContext());
                holder = new ViewHolder(view) {
                };
            }else {
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position 0 is the blank view. Binding it resets both counters and binds no caller
            // item.
            if (position == 0) {
                mPrevious = 0;
                mNext = 0;
            }else{
                // Each step in the same direction moves mNext by one, and a change of direction
                // moves it by 4. With three items, positions 1, 2, 3 and 4 give mNext 1, 2, 3 and
                // then 4, which wraps to 1.
                if (mPositive && position > mPrevious) {
                    mNext++;
                } else if (mPositive && position < mPrevious) {
                    mNext = mNext - 4;
                    mPositive = false;
                } else if (!mPositive && position > mPrevious) {
                    mNext = mNext + 4;
                    mPositive = true;
                } else if (!mPositive && position < mPrevious) {
                    mNext--;
                }

                // The two loops keep mNext within 1 to the item count. With three items, 4 becomes
                // 1 and -1 becomes 2.
                while (mNext > mAdapter.getItemCount()) {
                    mNext = mNext - getAdapter().getItemCount();
                }

                while (mNext <=  0) {
                    mNext = mNext + getAdapter().getItemCount();
                }
                // mNext is one-based, so the caller's adapter gets mNext - 1.
                mAdapter.onBindViewHolder(holder, mNext - 1);
                mPrevious = position;
            }
        }

        @Override
        public int getItemCount() {
        	// getAdapter() here resolves to the enclosing view's override, which returns the
        	// caller's adapter. No items gives 1, only the blank view; one item gives 2; more
        	// items give 100 on API level 18 or lower and Integer.MAX_VALUE above it.
        	if(getAdapter() != null){
        		if (getAdapter().getItemCount() == 0) {
        			return 1;
        		}if (getAdapter().getItemCount() == 1) {
        			return getAdapter().getItemCount() + 1;
        		}else{
        			// Build.VERSION.SDK is the API level as a string, hence the parseInt.
        			if(Integer.parseInt(Build.VERSION.SDK) <= 18){
        				return 100;
        			}
        			return Integer.MAX_VALUE;
        		}
        	}
        	return 1;//避免getAdapter() == null时的异常崩溃
        }

        /**
         * The caller's adapter receives the internal position wrapped into its own range.
         */
        @Override
        public int getItemViewType(int position) {
            // Uses the position itself rather than mNext. With three items, position 5 asks for
            // the type of item (5 - 1) % 3 = 1.
            if (position == 0) {// 第一个位置是空白占位view
                return -1;
            }
            return mAdapter.getItemViewType((position - 1) % mAdapter.getItemCount());
        }

        /**
         * Counts of 0, 1 and 2 change the internal item count, so a full refresh is needed. mNext
         * is then shifted by one, on past an item added or back past one removed, at or before it.
         */
        void onDataChanged(int step) {
            // Counts of 0, 1 and 2 are read after the change has happened.
            if (getAdapter().getItemCount() == 0 || getAdapter().getItemCount() == 1 || getAdapter
                    ().getItemCount() == 2) {
                notifyDataSetChanged();
            }

            // With lastAdd 2 and mNext 3, an insert makes mNext 4 and a remove makes it 2. When
            // lastAdd is greater than mNext, it stays as it is.
            if (lastAdd <= mNext) {
                mNext = mNext + step;
            }
        }
    }
}
