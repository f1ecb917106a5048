/*
 * Hosts a content view between a pull-down header and a pull-up footer, moving the content by a
 * signed offset kept in PtrIndicator: positive while pulled down toward refresh, negative while
 * pulled up toward load more. Touch events feed the indicator in dispatchTouchEvent,
 * onInterceptTouchEvent decides when to take a vertical drag from the children, and onTouchEvent
 * turns each move into doMovePos. After release, onRelease and the ScrollChecker animate the
 * offset to the refresh or load offset or back to zero, and each of those steps also goes through
 * doMovePos and updatePos. updatePos drives the PtrStatus machine and the PtrUICallbackHolder
 * notifications, the listener starts the work, and stop or stopDelay end it and scroll back.
 */
package com.velreren.zt.live.widgets.ptr.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.velreren.zt.live.widgets.R;
import com.velreren.zt.live.widgets.ptr.footer.FooterViewNew;
import com.velreren.zt.live.widgets.ptr.header.HeaderWithSkin;

/**
 * Base layout for pull to refresh and pull to load more around a content view.
 * <p>
 * {@link #mRefreshView}
 * {@link #mContentView}
 *
 * @param <V> content view
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout {

    /**
     * Durations in milliseconds passed to the Scroller: one for settling at the refresh or load
     * offset, one for returning to zero.
     */
    public static final int BACK_REFRESH_DURATION = 500;
    public static final int CLOSE_DURATION = 500;
    public static final int FRAME_INTERVAL = 16;

    // status enum
    public enum PtrStatus {
        /**
         * Guards in performRefresh, performLoadMore and stop compare ordinals, so this order
         * matters: moving or inserting a constant changes which statuses those checks treat as
         * busy.
         */
        PTR_STATUS_INIT, PTR_STATUS_PREPARE, PTR_STATUS_REFRESHING, PTR_STATUS_LOADING, PTR_STATUS_COMPLETE
    }

    /**
     * Shared position state: the current signed offset, press and move deltas, and the refresh and
     * load thresholds. Touch handling, doMovePos and the scroller all read and write it.
     */
    protected PtrIndicator mPtrIndicator;

    // auto refresh or auto load
    protected boolean isAutoLoading = false;
    // whether pull refresh is enabled
    protected boolean enableRefresh = true;
    protected boolean enableAutoLoad = false;
    protected boolean enableLoad = true;
    protected boolean autoRefreshing = false;
    /**
     * Result of onInterceptTouchEvent; set on a qualifying vertical move and cleared on up, cancel
     * and reset.
     */
    protected boolean isBeingDragged = false;
    /**
     * Fans UI events out to the header callback and any added callbacks; it is built with the same
     * indicator this layout moves.
     */
    protected PtrUICallbackHolder mPtrUICallbackHolder;

    // optional
    protected OnRefreshListener mOnRefreshListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    // refresh view
    protected View mRefreshView;

    // load view
    protected FooterViewNew mLoadView;

    // target
    protected V mContentView;

    // how far the bottom of the content view is moved up
    protected int mBottomMoveUpValue = 0;

    /**
     * Origin of the last down or intercepted move, used for the slop test in
     * onInterceptTouchEvent.
     */
    private float mLastMotionY;

    private float mLastMotionX;

    protected int mTouchSlop = 0;

    // max offset
    public int mMaxOffset = -1;

    /**
     * Starts at INIT; the state machine in updatePos and the perform, complete and auto methods
     * move it.
     */
    protected PtrStatus mStatus = PtrStatus.PTR_STATUS_INIT;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The indicator is built before the callback holder, which takes it. Enable flags come from
     * XML, with load and refresh on and auto load off by default. The platform touch slop is what
     * tells a drag from a tap.
     */
    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrIndicator = new PtrIndicator();
        mPtrUICallbackHolder = new PtrUICallbackHolder(mPtrIndicator);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout,
                0, 0);
        if (array != null) {
            enableLoad = array.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
            enableAutoLoad = array.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
            enableRefresh = array.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
            array.recycle();
        }
        mScrollChecker = new ScrollChecker();

        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running scroll and drops a pending delayed stop so no posted runnable acts on
        // the view after it leaves the window.
        if (mScrollChecker != null) {
            mScrollChecker.finishScroll();
        }
        if (mStopRunnable != null) {
            removeCallbacks(mStopRunnable);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry this class's LayoutParams, which are MarginLayoutParams, so the
        // margin casts in measuring and layoutChildren hold.
        return p != null && p instanceof PtrAbstractLayout.LayoutParams;
    }

    @Override
    protected PtrAbstractLayout.LayoutParams generateDefaultLayoutParams() {
        return new PtrAbstractLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public PtrAbstractLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PtrAbstractLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PtrAbstractLayout.LayoutParams(p);
    }

    /**
     * Subclasses report whether the content can be pulled further; these gate both interception
     * and the directions onTouchEvent accepts.
     */
    protected abstract boolean canPullDown();

    protected abstract boolean canPullUp();

    /**
     * Takes the gesture once the content is already displaced, or when a move beyond touch slop is
     * more vertical than horizontal and the content can be pulled that way. Example with slop 8: a
     * move of 20 down and 5 sideways while canPullDown is true intercepts; 6 down does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Origins are recorded only when a pull is possible in some direction.
                if (canPullUp() || canPullDown()) {
                    mLastMotionY = ev.getY();
                    mLastMotionX = ev.getX();
                    isBeingDragged = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once the content is off its start position every move belongs to this layout, so
                // the child does not see a drag in the middle of a pull.
                if (!mPtrIndicator.isInStartPosition()) {
                    return true;
                }
                final float y = ev.getY(), x = ev.getX();
                final float diffY = y - mLastMotionY;
                final float diffX = x - mLastMotionX;


                //判断是否是下拉
                final boolean isShouldMoveDown = diffY > mTouchSlop && canPullDown();
                //判断是否是上拉
                final boolean isShouldMoveUp = diffY < -mTouchSlop && canPullUp();

                //如果允许拦截时间并且上下拉滑动 X轴Y轴偏移超过一个设定值的时候
                final boolean shouldIntercept = mPtrIndicator.isInStartPosition() && (isShouldMoveDown || isShouldMoveUp);

                if (shouldIntercept && Math.abs(diffY) > Math.abs(diffX)) {
                    mLastMotionY = y;
                    mLastMotionX = x;
                    isBeingDragged = true;
                    // Only downward drags can be vetoed by the scroll listener; an upward drag
                    // that qualifies is intercepted.
                    if (null != mOnScrollChangedListener && isShouldMoveDown) {
                        isBeingDragged = !mOnScrollChangedListener.shouldBlockDrag();
                    }
                }
                break;
            }
        }
        return isBeingDragged;
    }

    /**
     * Runs before interception and child dispatch, so the indicator sees every down, up and cancel
     * even while a child handles the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                //在开始移动的时候把上次垂直移动的位置都设置为当前y位置
                mPtrIndicator.onPressDown((int) e.getY());

                // A finger landing during an animated scroll halts it, so the finger takes over
                // from the current position.
                mScrollChecker.abortScroll();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Re-arms the single cancel sent to the content, for the next gesture.
                mCancelEventSent = false;
                isBeingDragged = false;
                mPtrIndicator.onRelease();
                // only release when the content has left its start position
                if (mPtrIndicator.hasLeftStartPosition()) {
                    onRelease();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Receives events only once intercepted or when no child consumed them; returning true on down
     * keeps the move events coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (mContentView == null) {
            return false;
        }

        int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                mPtrIndicator.onMove((int) e.getY());

                float offsetY = mPtrIndicator.getOffsetY();
                boolean moveDown = offsetY > 0;

                // A direction is also accepted while the indicator reports the opposite pull,
                // which lets a drag travel back toward the start even when the content itself
                // cannot scroll that way.
                boolean canMoveDown = canPullDown() || mPtrIndicator.isPullingUp();
                boolean canMoveUp = canPullUp() || mPtrIndicator.isPullingDown();

                if ((moveDown && canMoveDown) || (!moveDown && canMoveUp)) {
                    // 取消事件
                    sendCancelEvent(e);
                    // 移動位置
                    doMovePos(offsetY);
                    return true;
                }
            }
        }
        return false;
    }

    // whether a cancel event was already sent to the content view
    private boolean mCancelEventSent = false;

    /**
     * Tells the content its part of the gesture is over once this layout starts moving it; the
     * synthetic event is recycled after dispatch.
     */
    private void sendCancelEvent(MotionEvent last) {
        float x = last.getX();
        float y = last.getY();
        // only one cancel event per gesture
        if (mCancelEventSent) {
            return;
        }
        //first cancel event
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, x, y, 0);
        mContentView.dispatchTouchEvent(e);
        e.recycle();
        mCancelEventSent = true;
    }

    private ScrollChecker mScrollChecker;

    /**
     * Chooses where to settle after a finger lift or a finished auto scroll. From PREPARE it goes
     * to the refresh or load offset when that was passed, else to zero. While refreshing or
     * loading it snaps to the working offset only when pulled past it and otherwise stays put.
     * From INIT or COMPLETE it returns to zero.
     */
    protected void onRelease() {
        switch (mStatus) {
            case PTR_STATUS_PREPARE:
                if (!tryScrollBackToOffset()) {
                    scrollBack();
                }
                break;
            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING:
                tryScrollBackToOffset();
                break;
            default:
                scrollBack();
                break;
        }
    }

    /**
     * Starts a refresh at most once: it returns when already REFRESHING, LOADING or COMPLETE, so
     * repeated crossings of the refresh line start nothing new. Callbacks hear of the start before
     * the listener runs.
     */
    protected void performRefresh() {
        if (mStatus.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()) {
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_REFRESHING;
        mPtrUICallbackHolder.onUIRefreshBegin(this, mPtrIndicator);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Returns true when it started an animation to the working offset. Refresh targets the
     * positive refresh offset and load targets its negative, matching the sign used for content
     * moves. INIT and COMPLETE never settle there.
     */
    private boolean tryScrollBackToOffset() {
        if (mStatus == PtrStatus.PTR_STATUS_COMPLETE || mStatus == PtrStatus.PTR_STATUS_INIT) {
            return false;
        }
        //下拉刷新
        if (mPtrIndicator.isOverRefreshOffset() && mPtrIndicator.isPullingDown()) {
            mScrollChecker.scrollToOffset(mPtrIndicator.getRefreshOffset(), BACK_REFRESH_DURATION);
            return true;
        }
        //上拉加载更多
        if (mPtrIndicator.isOverLoadMoreOffset() && mPtrIndicator.isPullingUp()) {
            mScrollChecker.scrollToOffset(-mPtrIndicator.getLoadMoreOffset(), BACK_REFRESH_DURATION);
            return true;
        }
        return false;
    }

    /**
     * Single entry for every content move, from touch and from the scroller. A move that would
     * carry the offset past zero into the opposite pull is cut at zero: at -30 while pulling up
     * with offsetY 50, later is 20, so offsetY becomes 30 and later 0. A move ending beyond the
     * max pull offset is dropped whole, not clamped.
     */
    protected void doMovePos(float offsetY) {
        if (offsetY == 0) {
            return;
        }
        int later = (int) (mPtrIndicator.getCurrentPos() + offsetY);
        if ((mPtrIndicator.isPullingUp() && later > 0) || (mPtrIndicator.isPullingDown() && later < 0)) {
            offsetY = 0 - mPtrIndicator.getCurrentPos();
            later = 0;
        }
        //如果获取到超出范围的值，返回处理
        if (Math.abs(later) > getMaxPullOffset()) {
            return;
        }
        mPtrIndicator.setCurrentPos(later);
        mPtrIndicator.setMoveDelta((int) offsetY);
        updatePos((int) offsetY);
    }

    /**
     * Uses mMaxOffset unless it is still -1. Otherwise it takes a third of the layout height,
     * raised to at least the load and refresh offsets so both lines stay reachable. Example:
     * height 900 with refresh offset 350 gives 350; height 1500 gives 500.
     */
    public int getMaxPullOffset() {
        if (mMaxOffset != -1) {
            return mMaxOffset;
        }
        int heightPixels = (getHeight() / 3);
        if (heightPixels < mPtrIndicator.getLoadMoreOffset()) {
            heightPixels = mPtrIndicator.getLoadMoreOffset();
        }
        if (heightPixels < mPtrIndicator.getRefreshOffset()) {
            heightPixels = mPtrIndicator.getRefreshOffset();
        }
        return heightPixels;
    }

    /**
     * Applies a move already stored in the indicator. It advances the status, then shifts the
     * content and the footer by the same amount; the footer moves only while the pull is upward or
     * last was. Finally it reports the new position to the callbacks.
     */
    private void updatePos(int change) {
        if (change == 0) {
            return;
        }

        // The first argument given to onUIPositionChange is whether a finger is down, read before
        // any status change.
        final boolean hasOverThreshold = mPtrIndicator.isUnderTouch();

        switch (mStatus) {
            case PTR_STATUS_INIT:
                // The first move off the start position turns INIT into PREPARE and tells the
                // callbacks to prepare.
                if (mPtrIndicator.hasJustLeftStartPosition()) {
                    mStatus = PtrStatus.PTR_STATUS_PREPARE;
                    mPtrUICallbackHolder.onUIPrepare(this, mPtrIndicator);
                }
                break;

            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING: {
                // Dragging a running refresh or load all the way back to the start with the finger
                // down drops it to INIT without telling the listener.
                if (mPtrIndicator.isInStartPosition() && mPtrIndicator.isUnderTouch()) {
                    mPtrUICallbackHolder.onUIReset(this, mPtrIndicator);
                    mStatus = PtrStatus.PTR_STATUS_INIT;
                }
            }
            break;

            case PTR_STATUS_PREPARE:
                // reach fresh height while moving from top to bottom
                if (!mPtrIndicator.isUnderTouch()) {
                    // Work starts only when no finger is down, so it fires while the scroller
                    // carries a released pull across the line, not while the user is still
                    // dragging; each direction also needs its enable flag.
                    if (enableRefresh && mPtrIndicator.isPullingDown() && mPtrIndicator.crossedRefreshLine()) {
                        performRefresh();
                    } else if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.crossedLoadMoreLine()) {
                        performLoadMore();
                    }
                }
                // fall through: reset once back at the start position
            case PTR_STATUS_COMPLETE:
            default:
                // Covers PREPARE and COMPLETE returning to zero, which ends the cycle through
                // tryToNotifyReset.
                if (mPtrIndicator.isInStartPosition()) {
                    tryToNotifyReset();
                }
                break;
        }
        if (mContentView != null) {
            // offsetTopAndBottom shifts without a relayout; layoutChildren places the content from
            // the stored position the next time layout runs.
            mContentView.offsetTopAndBottom(change);
        }
        if (mLoadView != null && (mPtrIndicator.isPullingUp() || mPtrIndicator.isLastPullingUp())) {
            mLoadView.offsetTopAndBottom(change);
        }

        invalidate();
        mPtrUICallbackHolder.onUIPositionChange(hasOverThreshold, mStatus, mPtrIndicator);
    }

    /**
     * Returns only when LOADING or COMPLETE, by ordinal. Otherwise it enters LOADING, sends the
     * same onUIRefreshBegin callback as a refresh, and asks the listener for more.
     */
    protected void performLoadMore() {
        if (mStatus.ordinal() >= PtrStatus.PTR_STATUS_LOADING.ordinal()) {
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_LOADING;
        mPtrUICallbackHolder.onUIRefreshBegin(this, mPtrIndicator);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onLoadMore();
        }
    }



    /**
     * Re-runs onRelease after a scroll ends or is aborted, but only while autoRefreshing is set
     * and the content is displaced, so an auto pull settles like a released drag.
     */
    protected void releaseWhenAutoRefresh() {
        if (mPtrIndicator.hasLeftStartPosition() && autoRefreshing) {
            onRelease();
        }
    }


    /**
     * Ends a cycle only at the start position: callbacks reset, the status goes back to INIT, and
     * the drag and auto-load flags are cleared. Away from zero it does nothing, and the reset
     * waits for updatePos.
     */
    protected void tryToNotifyReset() {
        if (mPtrIndicator.isInStartPosition()) {
            mPtrUICallbackHolder.onUIReset(this, mPtrIndicator);
            mStatus = PtrStatus.PTR_STATUS_INIT;
            isAutoLoading = false;
            isBeingDragged = false;
        }
    }

    /**
     * Sets the listener notified when a refresh or a load more starts.
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        enableLoad = enable;
    }

    public void setEnableAutoLoad(boolean enable) {
        enableAutoLoad = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        enableRefresh = enable;
    }

    public View getRefreshHeader() {
        return mRefreshView;
    }

    public V getContentView() {
        return mContentView;
    }

    public PtrStatus getStatus() {
        return mStatus;
    }

    /**
     * Removes a different previous content view before adding the new one as a child of this
     * layout.
     */
    protected void setContentView(V content) {
        if (mContentView != null && content != null && mContentView != content) {
            removeView(mContentView);
        }
        mContentView = content;

        addView(mContentView);
    }

    /**
     * The header is added beneath the content: bringing the content to the front lets it draw over
     * the header as it slides down. A header that implements PtrUICallback also receives the state
     * callbacks.
     */
    public void setRefreshView(View view) {
        if (mRefreshView != null && view != null && mRefreshView != view) {
            removeView(mRefreshView);
        }
        mRefreshView = view;

        addView(mRefreshView);

        if (mContentView != null) {
            mContentView.bringToFront();
        }

        if (view instanceof PtrUICallback) {
            mPtrUICallbackHolder.setHeaderCallback((PtrUICallback) view);
        }
    }

    /**
     * Only a HeaderWithSkin header receives this setting.
     */
    public void setCompleteChangeStyle(boolean isChangeStyle) {
        if (mRefreshView instanceof HeaderWithSkin) {
            ((HeaderWithSkin) mRefreshView).setCompleteChangeStyle(isChangeStyle);
        }
    }

    public void setCompleteText(String completeText) {
        if (mRefreshView instanceof HeaderWithSkin) {
        }
    }


    /**
     * Extra observers of the same events the header gets.
     */
    public void addPtrCallback(PtrUICallback ptrUICallback) {
        if (mPtrUICallbackHolder != null) {
            mPtrUICallbackHolder.addCallback(ptrUICallback);
        }
    }

    public void removePtrCallback(PtrUICallback ptrUICallback) {
        if (mPtrUICallbackHolder != null) {
            mPtrUICallbackHolder.removeCallback(ptrUICallback);
        }
    }

    /**
     * Scroll the content back to its start position
     */
    protected void scrollBack() {
        mScrollChecker.scrollToOffset(0, CLOSE_DURATION);
    }

    public final void stop() {
        stop("");
    }

    /**
     * Ends a refresh or load now. A layout in INIT or PREPARE that sits at the start has nothing
     * to end. Otherwise the callbacks hear completion with the message, and notifyRefreshComplete
     * acts if a refresh or load is running.
     */
    public final void stop(String message) {
        // pre check, if check failed, no need to run continue
        if (mStatus.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && mPtrIndicator.isInStartPosition()) {
            return;
        }

        mPtrUICallbackHolder.onUIRefreshComplete(this, message, mPtrIndicator);
        notifyRefreshComplete();
    }


    /**
     * Stop after the given delay
     */
    public final void stopDelay(String message, long delayMillis) {
        // pre check, if check failed, no need to run continue
        if (mStatus.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && mPtrIndicator.isInStartPosition()) {
            return;
        }
        // One runnable is reused: a later call before it fires overwrites the message and posts it
        // again. Callbacks hear completion now, and again when the delayed stop runs.
        if (mStopRunnable == null) {
            mStopRunnable = new StopRunnable();
        }
        mStopRunnable.message = message;
        mPtrUICallbackHolder.onUIRefreshComplete(this, message, mPtrIndicator);
        postDelayed(mStopRunnable, delayMillis);
    }

    private PtrAbstractLayout<V>.StopRunnable mStopRunnable = new StopRunnable();

    class StopRunnable implements Runnable {
        public String message;

        @Override
        public void run() {
            stop(message);
        }
    }

    /**
     * Marks the running refresh or load as complete and scrolls back if needed.
     */
    protected void notifyRefreshComplete() {
        // Only a running refresh or load completes. A displaced content with no finger on it
        // animates to zero and updatePos resets on arrival. Content already at zero resets at
        // once. While a finger holds it, it stays COMPLETE until the release scrolls it back.
        if (mStatus != PtrStatus.PTR_STATUS_LOADING && mStatus != PtrStatus.PTR_STATUS_REFRESHING) {
            return;
        }

        // status must be in here
        mStatus = PtrStatus.PTR_STATUS_COMPLETE;

        if (!mPtrIndicator.isUnderTouch() && !mPtrIndicator.isInStartPosition()) {
            scrollBack();
        }
        tryToNotifyReset();
    }


    /**
     * 自动下拉刷新
     */
    public void doAutoRefresh() {
        // Starts a refresh without a drag and returns if one is running. A running load is
        // abandoned without telling the listener, by snapping the content straight to zero. The
        // content then animates to the refresh offset over 200 ms, while performRefresh fires at
        // once from PREPARE.
        if(mStatus == PtrStatus.PTR_STATUS_REFRESHING){
            return ;
        }
        if(mStatus == PtrStatus.PTR_STATUS_LOADING){
            // Moves the content back from the load position so the scroll to the refresh offset
            // is computed from 0.
            doMovePos(-mPtrIndicator.getCurrentPos());
        }
        mStatus = PtrStatus.PTR_STATUS_PREPARE;
        mPtrIndicator.setMode(1);
        mPtrUICallbackHolder.onUIPrepare(this, mPtrIndicator);
        mScrollChecker.scrollToOffset(mPtrIndicator.getRefreshOffset(), 200);
        performRefresh();
    }

    /**
     * triggerLoadMore
     */
    public void doAutoLoad() {
        // Runs only from INIT. It marks isAutoLoading, animates to the negative load offset over
        // 200 ms, and starts loading at once rather than waiting for the line to be crossed.
        if (mStatus != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_PREPARE;
        isAutoLoading = true;
        mPtrUICallbackHolder.onUIPrepare(this, mPtrIndicator);
        mScrollChecker.scrollToOffset(-mPtrIndicator.getLoadMoreOffset(), 200);
        performLoadMore();
    }

    /**
     * Shortens the content's laid-out bottom by this many pixels in layoutChildren, and asks for a
     * new layout.
     */
    public void moveBottomUp(int moveBottomLayoutUpValue) {
        mBottomMoveUpValue = moveBottomLayoutUpValue;
        requestLayout();
    }


    /**
     * FrameLayout measures every child first; the header, content and footer are then measured
     * again with this layout's own rules, so the later sizes win.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // the header height
        if (null != mRefreshView) {
            measureChildWithMargins(mRefreshView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }


        if (null != mContentView) {
            // update view size
            measureContentView(mContentView, widthMeasureSpec, heightMeasureSpec);
        }

        if (null != mLoadView) {
            measureChild(mLoadView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        layoutChildren();
    }

    /**
     * 设置位置
     */
    private void layoutChildren() {

        // The content top follows the stored offset, so a relayout keeps the current pull instead
        // of snapping back.
        int offset = mPtrIndicator.getCurrentPos();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // The header is laid out only while its top is zero; a finished scroll moves it back to
        // zero so a later layout can place it again.
        if (mRefreshView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshView.getLayoutParams();
            //如果刷新header的放置位置还未被设置，那么进行一次设置
            if (mRefreshView.getTop() == 0) {
                final int left = paddingLeft + lp.leftMargin;
                final int top = paddingTop + lp.topMargin;
                final int right = left + mRefreshView.getMeasuredWidth();
                final int bottom = top + mRefreshView.getMeasuredHeight();
                mRefreshView.layout(left, top, right, bottom);
            }
        }

        if (mContentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin + offset;
            final int right = left + mContentView.getMeasuredWidth();
            // Example: paddingTop 0, margin 0, offset -120, measured height 1000 and
            // mBottomMoveUpValue 0 give top -120 and bottom 880; the footer then starts at 880,
            // right under the lifted content.
            final int bottom = top + mContentView.getMeasuredHeight() - mBottomMoveUpValue;
            mContentView.layout(left, top, right, bottom);
        }

        // place the footer view below the content view
        if (mLoadView != null && mContentView != null) {
            // The footer reuses the content's margins, so it sits under the content's actual
            // bottom plus the content's top margin.
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = mContentView.getBottom() + lp.topMargin;
            int right = left + mLoadView.getMeasuredWidth();
            int bottom = top + mLoadView.getMeasuredHeight();
            mLoadView.layout(left, top, right, bottom);
        }
    }

    private void measureContentView(View content, int widthMeasureSpec,
                                    int heightMeasureSpec) {
        // Width subtracts padding and both side margins; height subtracts padding and the top
        // margin only, so a bottom margin does not shrink the content.
        final MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        final int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        final int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin, lp.height);
        content.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Plain FrameLayout params; the subclass exists so checkLayoutParams can require it.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnRefreshListener {

        /**
         * Called when a refresh starts
         */
        void onRefresh();

        /**
         * Called when loading more starts
         */
        void onLoadMore();

    }

    /**
     * Consulted when a downward drag would be intercepted; returning true leaves the gesture to
     * the children.
     */
    public interface OnScrollChangedListener {
        boolean shouldBlockDrag();
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setOffsetToRefresh(int offset) {
        mPtrIndicator.setOffsetToRefresh(offset);
    }

    /**
     * Animates the offset by running a Scroller from 0 to the distance still to go, feeding each
     * frame's difference into doMovePos and reposting itself until done. Example: at 300 with
     * target 150 the scroll runs from 0 to -150; frames at -40 and -90 move by -40 and then -50.
     */
    class ScrollChecker implements Runnable {

        /**
         * True from scrollToOffset until reset; abortScroll acts only while it is set.
         */
        private boolean running = false;

        // record the last offset
        private int lastOffset;

        // the offset of start scroll, set before start
        private int startPos;

        private Scroller scroller;

        public ScrollChecker() {
            scroller = new Scroller(getContext());
        }

        /**
         * finish scroll
         */
        private void finishScroll() {
            reset();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        /**
         * release if need
         */
        private void onScrollFinished() {
            reset();
            releaseWhenAutoRefresh();
        }

        private void reset() {
            running = false;
            lastOffset = 0;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // computeScrollOffset returning false means the animation already ended; reaching the
            // end on this frame also counts as finished.
            boolean finished = !scroller.computeScrollOffset() || scroller.isFinished();
            int currY = scroller.getCurrY();
            int deltaY = currY - lastOffset;

            // stop once the scroll has finished
            if (finished) {
                View view = mRefreshView;
                if (view != null) {
                    // Returns the header to top zero so layoutChildren will position it again.
                    view.offsetTopAndBottom(-view.getTop());
                }
                onScrollFinished();
            } else {
                // keep running if move is on going.
                lastOffset = currY;
                doMovePos(deltaY);
                post(this);
            }
        }

        /**
         * A touch down stops the animation where it is; an auto pull then settles through
         * releaseWhenAutoRefresh before the state is cleared.
         */
        public void abortScroll() {
            if (running) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                releaseWhenAutoRefresh();
                reset();
            }
        }

        /**
         * A target already reached does nothing. Otherwise pending frames are removed and the
         * running Scroller is stopped before the new scroll starts, so two animations do not feed
         * doMovePos at once.
         */
        public void scrollToOffset(int target, int duration) {

            if(mPtrIndicator.isAlreadyAt(target)){
                return ;
            }
            startPos = mPtrIndicator.getCurrentPos();
            final int offset = target - startPos;
            removeCallbacks(this);
            lastOffset = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(0, 0, 0, offset, duration);
            post(this);
            running = true;
        }
    }
}
