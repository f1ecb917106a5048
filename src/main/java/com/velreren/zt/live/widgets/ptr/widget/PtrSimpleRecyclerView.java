/*
 * Wraps a RecyclerView in the pull-to-refresh layout, adding a skinned refresh header, a load-more
 * footer and an optional pinned header drawn over the list. The constructor builds the header,
 * footer, list and a UI callback in that order. The superclass consults canPullDown and canPullUp,
 * which read the layout manager's completely visible positions, to decide when a pull may start.
 * Scrolling drives two things through PinScrollListener: the pin rule, which slides the pinned
 * header with a shared ValueAnimator, and auto-load, which fires once when the last adapter item
 * becomes visible. After a load starts, position changes scroll the list so the footer comes into
 * view.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velreren.zt.live.widgets.R;
import com.velreren.zt.live.widgets.ptr.footer.FooterViewNew;
import com.velreren.zt.live.widgets.ptr.header.HeaderWithSkin;
import com.velreren.zt.live.widgets.ptr.internal.PinnedListener;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.internal.PtrIndicator;
import com.velreren.zt.live.widgets.ptr.internal.PtrUICallback;

public class PtrSimpleRecyclerView extends PtrAbstractLayout<RecyclerView> {

    /**
     * Minimum scroll distance in pixels, per onScrolled call, that DefaultPinHeaderRule treats as
     * a deliberate scroll; smaller dy values leave the pinned header where it is.
     */
    public static final int PIN_TRIGGER_THRESH = 10;
    private PinnedListener mPinnedListener = null;
    private View mPinnedHeader;
    private PinHeaderRule mPinHeaderRule = null;
    private ValueAnimator mPinnedAnimator = null;
    /**
     * Set by performLoadMore and cleared by the position callback once the footer has been
     * scrolled far enough into view; mScrollDownOffset totals the pixels scrolled in the meantime.
     */
    private boolean mNeedScrollDown = false;
    private int mScrollDownOffset = 0;
    /**
     * Last bottom position seen while auto-loading; -1 means none, and onReset restores it so that
     * reaching the end again can trigger another load.
     */
    private int lastAutoLoadPosition = -1;
    /**
     * Stored only when the header is a HeaderWithSkin; initRefreshView runs in the constructor
     * before anything can set it, so a new header starts with null tips.
     */
    private CharSequence mRefreshTips = null;

    public PtrSimpleRecyclerView(Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initRefreshView does nothing when refresh is disabled, so mRefreshView can stay null, and
     * the tip setters then ignore their argument.
     */
    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRefreshView(context);
        initLoadView(context);
        initRecyclerView(context);
        initPtrCallback();
    }

    public void setRefreshTips(CharSequence refresh) {
        if (mRefreshView != null && mRefreshView instanceof HeaderWithSkin) {
            mRefreshTips = refresh;
            HeaderWithSkin hw = (HeaderWithSkin) mRefreshView;
            hw.setRefreshTips(refresh);
        }
    }

    /**
     * The resource is resolved only when a skinned header exists, then handed to the CharSequence
     * overload.
     */
    public void setRefreshTips(int resId) {
        if (mRefreshView != null && mRefreshView instanceof HeaderWithSkin) {
            setRefreshTips(getContext().getResources().getString(resId));
        }
    }

    private int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        if (mContentView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) mContentView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mContentView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) mContentView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mContentView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) mContentView.getLayoutManager();
            int[] lastPositions = new int[gridLayoutManager.getSpanCount()];
            firstVisiblePosition = getMinPositions(gridLayoutManager.findFirstVisibleItemPositions(lastPositions));
        }
        return firstVisiblePosition;
    }

    /**
     * Grid managers take the LinearLayoutManager branch because GridLayoutManager extends it.
     * Staggered grids report one position per span, and the largest wins. Any other manager is
     * treated as showing its last item, so itemCount - 1 is returned.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePosition = 0;
        if (mContentView.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) mContentView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mContentView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) mContentView.getLayoutManager();
            int[] lastPositions = new int[gridLayoutManager.getSpanCount()];
            lastVisiblePosition = getMaxPosition(gridLayoutManager.findLastVisibleItemPositions(lastPositions));
        } else {
            lastVisiblePosition = mContentView.getLayoutManager().getItemCount() - 1;
        }
        return lastVisiblePosition;
    }

    /**
     * Example: span positions {4, 7, 5} give 7; an empty array gives Integer.MIN_VALUE.
     */
    private int getMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;
        for (int pos : positions) {
            maxPosition = Math.max(maxPosition, pos);
        }
        return maxPosition;
    }

    /**
     * Counterpart of getMaxPosition: {4, 7, 5} gives 4, and an empty array gives
     * Integer.MAX_VALUE.
     */
    private int getMinPositions(int[] positions) {
        int minPosition = Integer.MAX_VALUE;
        for (int pos : positions) {
            minPosition = Math.min(minPosition, pos);
        }
        return minPosition;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (mContentView != null) {
            mContentView.setLayoutManager(layoutManager);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mContentView != null) {
            mContentView.addOnScrollListener(listener);
        }
    }

    /**
     * Ignored until the list has a layout manager; a null rule means the default scroll-direction
     * rule. The header is added as a child of this layout and measured to the list's inner width.
     * It is laid out at the top, or, when the rule says it starts hidden, just above the top with
     * its bottom at 0, which the visibility test (bottom > 0) reads as hidden.
     */
    public void setPinHeader(View pinnedHeader, PinHeaderRule pinHeaderRule) {
        if (mContentView != null && mContentView.getLayoutManager() != null) {
            mPinnedHeader = pinnedHeader;
            if (pinHeaderRule != null) {
                mPinHeaderRule = pinHeaderRule;
            } else {
                mPinHeaderRule = new DefaultPinHeaderRule();
            }
            ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
            int mode;
            int height;
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pinnedHeader.setLayoutParams(lp);
            }
            // The height is read as a measure spec; a mode of 0 (UNSPECIFIED) becomes EXACTLY, so
            // a plain height of 120 px yields an exact 120 px spec.
            mode = View.MeasureSpec.getMode(lp.height);
            height = View.MeasureSpec.getSize(lp.height);
            if (mode == 0) {
                mode = MeasureSpec.EXACTLY;
            }
            // Width is this layout's width less the list's horizontal padding, so the header lines
            // up with the list content.
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth() - mContentView.getPaddingLeft() - mContentView.getPaddingRight(), MeasureSpec.EXACTLY);
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, mode);
            addView(pinnedHeader);
            pinnedHeader.measure(childWidthSpec, childHeightSpec);
            if (mPinHeaderRule.isInitiallyHidden()) {
                pinnedHeader.layout(0, -pinnedHeader.getMeasuredHeight(), pinnedHeader.getMeasuredWidth(), 0);
            } else {
                pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            }
        }
    }

    /**
     * Without a pinned header there is nothing to animate. When the animator is rebuilt, the old
     * one's listeners are removed so that the header is not offset twice per frame.
     */
    private void initAnimator() {
        if (mPinnedHeader == null) {
            return;
        }
        if (mPinnedAnimator != null) {
            mPinnedAnimator.removeAllUpdateListeners();
            mPinnedAnimator.removeAllListeners();
        }
        mPinnedAnimator = ValueAnimator.ofInt(0, mPinnedHeader.getMeasuredHeight());
        mPinnedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Moves the header so its bottom equals the animated value: with the bottom at 40
                // and a value of 60, it shifts down by 20. Offsetting only moves the existing
                // layout, so invalidate is enough to redraw.
                int animatedValue = (int) animation.getAnimatedValue() - mPinnedHeader.getBottom();
                mPinnedHeader.offsetTopAndBottom(animatedValue);
                invalidate();
            }
        });
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        super.setPullLoadEnable(enable);
        // With auto-load on, the footer's enabled state also follows the load switch.
        if (enableAutoLoad && mLoadView != null) {
            mLoadView.setEnabled(enable);
        }
    }

    private void initRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        LayoutParams lp = generateDefaultLayoutParams();
        // Overscroll glow is turned off so the list's edge effect does not compete with the pull
        // gestures; PinScrollListener is attached here so the pin and auto-load logic sees every
        // scroll.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(lp);
        recyclerView.addOnScrollListener(new PinScrollListener());
        Drawable contentBackground = getBackground();
        if (contentBackground != null) {
            recyclerView.setBackgroundDrawable(contentBackground);
        }
        setContentView(recyclerView);
    }

    protected void initRefreshView(Context context) {
        if (!enableRefresh) {
            return;
        }
        HeaderWithSkin headerView = new HeaderWithSkin(context);
        headerView.setRefreshTips(mRefreshTips);
        headerView.setAnimColor(getContext().getResources().getColor(R.color.color_00cc36));
        // Header height starts at its original height; onMeasure later stretches it to the maximum
        // pull offset, while the indicator keeps the original height as the refresh view height.
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, headerView.getOriginHeight());
        headerView.setLayoutParams(flp);
        setRefreshView(headerView);
        mPtrIndicator.setRefreshViewHeight(headerView.getOriginHeight());
    }

    protected void initLoadView(Context context) {
        FooterViewNew loadView = new FooterViewNew(context);
        this.mLoadView = loadView;
        // The footer is registered as a load callback so it receives load-state changes, and it is
        // added directly to this layout rather than to the list adapter.
        mPtrUICallbackHolder.addLoadCallback(loadView);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadView.setLayoutParams(lp);
        addView(loadView);
    }

    @Override
    protected boolean canPullUp() {
        // False for a missing list, manager, footer or adapter, or an empty adapter. The bottom
        // counts as reached when the last completely visible item is the last adapter index, in
        // any span for a staggered grid: with 20 items, item 19 must be fully shown. Other
        // managers never reach the bottom. Pulling up also needs manual or auto load enabled.
        if (mContentView == null || mContentView.getLayoutManager() == null || mLoadView == null
                || mContentView.getAdapter() == null || mContentView.getAdapter().getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager lm = mContentView.getLayoutManager();
        boolean reachBottom = false;
        int itemCount = mContentView.getAdapter().getItemCount();
        int last_pos = itemCount - 1;
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int lvItem = llm.findLastCompletelyVisibleItemPosition();
            if (lvItem == last_pos) {
                reachBottom = true;
            } else {
                reachBottom = false;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int spanCount = sglm.getSpanCount();
            int[] lastPositions = new int[spanCount];
            sglm.findLastCompletelyVisibleItemPositions(lastPositions);
            for (int i = 0; i < spanCount; i++) {
                if (lastPositions[i] == last_pos) {
                    reachBottom = true;
                }
            }
        }

        if ((enableLoad || enableAutoLoad) && reachBottom) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canPullDown() {
        // Top-edge counterpart of canPullUp: item 0 must be completely visible, in any span for
        // staggered grids, and refresh must be enabled; a missing header blocks the pull. Passing
        // null lets the staggered manager allocate the positions array.
        if (mContentView == null || mContentView.getLayoutManager() == null || mRefreshView == null) {
            return false;
        }
        RecyclerView.LayoutManager lm = mContentView.getLayoutManager();
        boolean topReached = false;
        if (lm instanceof LinearLayoutManager) {
            int fvItem = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            if (fvItem == 0) {
                topReached = true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int[] firstPositions = sglm.findFirstCompletelyVisibleItemPositions(null);
            for (int pos : firstPositions) {
                topReached |= pos == 0;
            }
        }
        if (enableRefresh && topReached) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After normal measuring, the footer height goes to the indicator, and the header's layout
        // height is set to the maximum pull offset so it can fill the whole pull distance.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPtrIndicator.setLoadViewHeight(mLoadView.getMeasuredHeight());
        if (mRefreshView != null) {
            ViewGroup.LayoutParams lp = mRefreshView.getLayoutParams();
            lp.height = getMaxPullOffset();
            mRefreshView.setLayoutParams(lp);
        }
    }

    protected void initPtrCallback() {
        mPtrUICallbackHolder.addCallback(new PtrUICallback() {
            @Override
            public void onReset(PtrAbstractLayout bundle, PtrIndicator mPtrIndicator) {
                lastAutoLoadPosition = -1;
            }

            @Override
            public void onBegin(PtrAbstractLayout bundle, PtrIndicator mPtrIndicator) {
            }

            @Override
            public void onComplete(PtrAbstractLayout bundle, String mCurrentString, PtrIndicator mPtrIndicator) {
            }

            @Override
            public void onPrepare(PtrAbstractLayout bundle, PtrIndicator mPtrIndicator) {
            }

            @Override
            public void onPositionChange(boolean changed, PtrStatus mPtrStatus, PtrIndicator mIndicator) {
                //make sure load-more view full shown.
                if (mContentView == null || mLoadView == null) {
                    return;
                }

                // Only acts between performLoadMore and the end of scroll-down tracking. While the
                // offset lies between -maxLoadOffset and 0 and its delta is positive, the list
                // scrolls by the same delta so the footer stays in view. Tracking stops when the
                // load position is reached or the total reaches the footer height: with a 60 px
                // footer, deltas of 25, 25 and 15 add up to 65 and end it.
                if (mNeedScrollDown) {
                    if (mIndicator.getOffset() <= 0
                            && mIndicator.getOffset() >= -mIndicator.getMaxLoadOffset()
                            && mIndicator.getOffsetDelta() > 0) {
                        mContentView.smoothScrollBy(0, mIndicator.getOffsetDelta());
                        mScrollDownOffset += mIndicator.getOffsetDelta();
                    }
                    if (mIndicator.isLoadPositionReached() || mScrollDownOffset >= mLoadView.getMeasuredHeight()) {
                        mNeedScrollDown = false;
                        mScrollDownOffset = 0;
                    }
                }
            }
        });
    }

    @Override
    protected void doMovePos(float mOffsetY) {
        super.doMovePos(mOffsetY);
        // Once the load position is reached during a drag, the list smooth-scrolls by the footer
        // height over 200 ms to reveal the footer.
        if (mPtrIndicator.isLoadPositionReached()) {
            mContentView.smoothScrollBy(0, mLoadView.getMeasuredHeight(), null, 200);
        }
    }

    @Override
    protected void performLoadMore() {
        super.performLoadMore();
        // Arms scroll-down tracking in the position callback, with its running total starting at
        // zero.
        mNeedScrollDown = true;
        mScrollDownOffset = 0;
    }

    /**
     * Returns the offset of the current pull while pulling down, and 0 in any other state.
     */
    public int getPullDownValue() {
        if (mPtrIndicator.isPullingDown()) {
            return mPtrIndicator.getOffset();
        }
        return 0;
    }

    /**
     * Forwards scroll events to the pin rule, then updates the footer and handles auto-load.
     */
    private class PinScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mPinHeaderRule != null) {
                mPinHeaderRule.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mPinHeaderRule != null) {
                mPinHeaderRule.onScrolled(recyclerView, dx, dy);
            }

            // An empty list disables the footer and skips auto-load.
            if (mContentView.getChildCount() == 0
                    || mContentView.getAdapter().getItemCount() == 0) {
                mLoadView.setEnabled(false);
                return;
            }

            if (enableLoad) {
                mLoadView.setEnabled(true);
                if (enableAutoLoad && mLoadView != null && dy > 0) {//手指向上滑动
                    try {
                        // Auto-load fires only when the bottom position changes and lands on the
                        // last adapter index: with 30 items, moving from 28 to 29 calls
                        // doAutoLoad, while later scrolls that stay at 29 do not. Any exception
                        // here is printed and swallowed so scrolling continues.
                        int bottomListPosition = getLastVisiblePosition();
                        if (bottomListPosition != lastAutoLoadPosition) {
                            if (bottomListPosition + 1 == mContentView.getAdapter().getItemCount()) {
                                doAutoLoad();
                            }
                        }
                        lastAutoLoadPosition = bottomListPosition;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives every scroll event from the list; in setPinHeader, isInitiallyHidden decides
     * whether the header starts above the top edge.
     */
    public interface PinHeaderRule {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        boolean isInitiallyHidden();
    }

    /**
     * Shows the header when dy is above PIN_TRIGGER_THRESH and hides it when dy is below its
     * negative. Steps within 10 pixels either way change nothing, and scroll-state changes are
     * ignored.
     */
    class DefaultPinHeaderRule implements PinHeaderRule {
        @Override
        public void onScrollStateChanged(RecyclerView v, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > PIN_TRIGGER_THRESH) {
                showPinnedHeader();
            } else if (dy < -PIN_TRIGGER_THRESH) {
                hidePinnedHeader();
            }
        }

        @Override
        public boolean isInitiallyHidden() {
            return false;
        }

        /**
         * hide pinned header
         **/
        private void hidePinnedHeader() {
            // A running animation is never interrupted; the request is dropped instead.
            if (isPinnedHeaderVisible()) {
                if (mPinnedAnimator != null && mPinnedAnimator.isRunning()) {
                    //do nothing;
                } else {
                    animatePinnedHeader(false);
                }
            }
        }

        /**
         * show pinned header
         **/
        private void showPinnedHeader() {
            if (isPinnedHeaderVisible()) {
                //do nothing;
            } else {
                if (mPinnedAnimator != null && mPinnedAnimator.isRunning()) {
                    //do nothing;
                } else {
                    animatePinnedHeader(true);
                }
            }
        }

        /**
         * Visibility is judged by layout position: any part below the top edge counts as visible.
         */
        private boolean isPinnedHeaderVisible() {
            return mPinnedHeader != null && mPinnedHeader.getBottom() > 0;
        }

        /**
         * Builds the animator on first use. It animates the bottom from its current value to the
         * full height when showing, or to 0 when hiding, so a half-shown header continues from
         * where it is. The listener, if set, hears the new state before the animation starts.
         */
        private void animatePinnedHeader(boolean visible) {
            if (mPinnedAnimator == null) {
                initAnimator();
            } else if (mPinnedAnimator.isRunning()) {
                return;
            }
            if (visible) {
                mPinnedAnimator.setIntValues(mPinnedHeader.getBottom(), mPinnedHeader.getMeasuredHeight());
            } else {
                mPinnedAnimator.setIntValues(mPinnedHeader.getBottom(), 0);
            }

            if (mPinnedListener != null) {
                mPinnedListener.onPinStateChanged(visible);
            }

            mPinnedAnimator.setDuration(200);
            mPinnedAnimator.start();
        }
    }
}
