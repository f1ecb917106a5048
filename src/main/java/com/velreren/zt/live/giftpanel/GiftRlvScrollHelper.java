/*
 * Adds page snapping to a RecyclerView whose pages are one screen width wide and hold mPageSize
 * items each. The scroll listener adds every horizontal delta to mTotalScrollDistance, and also to
 * mDragOffsetX while the user drags. When the list comes to rest after a drag, it picks a page
 * from those totals and smooth-scrolls there. scrollToPage jumps to the page holding a given item
 * and sets the totals to match. updateOrientation and getPageCount use the RecyclerView stored by
 * attachToRecyclerView, so attaching must come first. mCurPageIndex is 1-based, while
 * OnPageChangeListener receives 0-based indexes.
 */
package com.velreren.zt.live.giftpanel;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.base.log.LiveLogger;

public class GiftRlvScrollHelper {
    private RecyclerView mRecyclerView = null;
    private PageRlvOnScrollListener mScrollListener = new PageRlvOnScrollListener();
    private int mPageSize = 0;
    private int mDragOffsetX = 0;
    private int mScrollState;
    private int mTotalScrollDistance = 0;
    private int mCurPageIndex = 0;
    OnPageChangeListener mPageListener;
    private ORIENTATION mOrientation = ORIENTATION.HORIZONTAL;

    private void resetScrollState() {
        mTotalScrollDistance = 0;
        mCurPageIndex = 0;
    }

    /**
     * 绑定recycleView
     *
     * @param recyclerView
     * @param pageSize
     */
    public void attachToRecyclerView(RecyclerView recyclerView, int pageSize) {
        if (null == recyclerView) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        mPageSize = pageSize;
        mRecyclerView = recyclerView;
        // setOnScrollListener replaces any listener previously set this way. The orientation is
        // read from the current layout manager, so set that first or call updateOrientation again
        // later.
        mRecyclerView.setOnScrollListener(mScrollListener);
        updateOrientation();
    }

    /**
     * A layout manager that scrolls neither way gives NULL, which turns snapping off. With no
     * layout manager at all, the previous state is kept.
     */
    public void updateOrientation() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                mOrientation = ORIENTATION.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                mOrientation = ORIENTATION.HORIZONTAL;
            } else {
                mOrientation = ORIENTATION.NULL;
            }
            mDragOffsetX = 0;
            mTotalScrollDistance = 0;
            mCurPageIndex = 0;
        }
    }

    /**
     * scroll to the page
     *
     * @param pos the pos of recycleView
     */
    public void scrollToPage(final int pos) {
        resetScrollState();
        // Converts an item position to a 1-based page: pageSize 8 and pos 19 give 19 / 8 + 1 = 3,
        // reported to the listener as 2. The listener is told before the RecyclerView null check.
        final int curPage = pos / mPageSize + 1;
        OnPageChangeListener pageListener = mPageListener;
        if (pageListener != null) {
            pageListener.onPageChanged(curPage - 1);
        }
        if (mRecyclerView == null) {
            return;
        }
        mCurPageIndex = curPage;
        int screenW = CutoutUtil.getScreenWidth(mRecyclerView.getContext());
        mTotalScrollDistance = (mCurPageIndex - 1) * screenW;
        LiveLogger.log("LOGGER_TAG_GIFT", "scrollToPosPage >>> mCurPageIndex = " + mCurPageIndex + "; mTotalScrollDistance = " + mTotalScrollDistance + "; screenW = " + screenW);

        // The first page scrolls to item 0. The last page or beyond scrolls to the last item, with
        // the distance clamped to the last page's offset. A middle page scrolls to its last item
        // and then, 50 ms later, to its first, both clamped to the item range.
        if (mCurPageIndex == 1) {
            mRecyclerView.scrollToPosition(0);
        } else if (mCurPageIndex >= getPageCount()) {
            mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            mTotalScrollDistance = (getPageCount() - 1) * screenW;
        } else {
            final int startPos = (mCurPageIndex - 1) * mPageSize;
            final int endPos = mCurPageIndex * mPageSize - 1;
            mRecyclerView.scrollToPosition(clampPosition(endPos));
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(clampPosition(startPos));
                }
            }, 50);
        }
    }

    /**
     * Limits a position to the range 0 to itemCount - 1.
     */
    private int clampPosition(int position) {
        int maxPosition = mRecyclerView.getAdapter().getItemCount() - 1;
        if (position > maxPosition) {
            position = maxPosition;
        } else if (position < 0) {
            position = 0;
        }
        return position;
    }

    public class PageRlvOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mScrollState = newState;
            super.onScrollStateChanged(recyclerView, newState);
            // Any non-idle state clears the drag offset, so only a drag that goes straight to
            // idle, without settling in between, snaps here.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || mOrientation == ORIENTATION.NULL) {
                mDragOffsetX = 0;
                return;
            }
            if (mDragOffsetX == 0) {
                return;
            }
            int screenW = CutoutUtil.getScreenWidth(mRecyclerView.getContext());
            LiveLogger.log("LOGGER_TAG_GIFT", "onScrollStateChanged >>> mDragOffsetX = " + mDragOffsetX + "; mTotalScrollDistance = " + mTotalScrollDistance + "; screenW = " + screenW);

            // Dragging back picks ceil(total / screenW) and moves one page further when less than
            // a fifth of a screen remains to that page's end. With screenW 1000 and total 1850,
            // that gives page 2, then 2000 - 1850 = 150 < 200, so page 3.
            if (mDragOffsetX < 0) {
                mCurPageIndex = (int) Math.ceil((double) mTotalScrollDistance / screenW);
                if (mCurPageIndex * CutoutUtil.getScreenWidth(mRecyclerView.getContext()) - mTotalScrollDistance < screenW / 5) {
                    mCurPageIndex++;
                }
            } else {
                // Dragging forward picks ceil(total / screenW) + 1 and falls back a page when less
                // than a fifth of a screen has passed since the previous page start. With total
                // 1150, that gives page 3, then 1150 - 1000 = 150 < 200, so page 2. A target past
                // the end is clamped to the last page.
                mCurPageIndex = (int) Math.ceil((double) mTotalScrollDistance / screenW) + 1;
                if (mCurPageIndex <= getPageCount()) {
                    if (mTotalScrollDistance - (mCurPageIndex - 2) * screenW < screenW / 5) {
                        mCurPageIndex--;
                    }
                } else {
                    mCurPageIndex = getPageCount();
                    if (mTotalScrollDistance == (getPageCount() - 1) * screenW && mDragOffsetX == 0) {
                        return;
                    }
                }

            }

            LiveLogger.log("LOGGER_TAG_GIFT", "onScrollStateChanged >>> mCurPageIndex = " + mCurPageIndex);
            // A middle page is reached by scrolling the gap between its offset and the tracked
            // total; page 2 at total 1150 scrolls by -150.
            if (mCurPageIndex == 1) {
                mRecyclerView.smoothScrollToPosition(0);
            } else if (mCurPageIndex >= getPageCount()) {
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            } else {
                recyclerView.smoothScrollBy((mCurPageIndex - 1) * screenW - mTotalScrollDistance, 0);
            }
            if (mPageListener != null) {
                mPageListener.onPageChanged(mCurPageIndex - 1);
            }
            mDragOffsetX = 0;

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A negative running total resets the page state before the new delta is added.
            if (mTotalScrollDistance < 0) {
                resetScrollState();
            }
            mTotalScrollDistance += dx;

            if (mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDragOffsetX += dx;
            }
            LiveLogger.log("LOGGER_TAG_GIFT", "onScrolled >>> mDragOffsetX = " + mDragOffsetX + "; mTotalScrollDistance = " + mTotalScrollDistance);
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public int getPageCount() {
        // Rounds up, so 17 items in pages of 8 give 3 pages.
        return (int) Math.ceil((double) mRecyclerView.getAdapter().getItemCount() / mPageSize);
    }


    public void setPageListener(OnPageChangeListener pageListener) {
        mPageListener = pageListener;
    }

    enum ORIENTATION {
        HORIZONTAL, //水平方向
        VERTICAL, //垂直方向
        NULL        //未知
    }

    public interface OnPageChangeListener {
        void onPageChanged(int index);
    }
}
