/*
 * Follows a RecyclerView's scrolling to drive three kinds of callbacks that subclasses override,
 * since the hooks here do nothing. On each scroll event it records the first and last visible
 * positions for the current layout manager, shows or hides the controls from the accumulated
 * distance, and reports clamped cumulative offsets. When scrolling goes idle, onScrollStateChanged
 * compares the last visible position recorded by the latest scroll event with an end threshold and
 * calls onLoadMore. Because that position is only updated in onScrolled, load-more depends on a
 * scroll event having happened first; until then the position is 0.
 */
package com.iqiyi.acg.biz.cartoon.common.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/*
* 1. 启动时，如果第一个位置可见，则显示控制条
* 2. 下拉时，显示控制条；上划大于20时，隐藏控制条
*/
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    protected void onHide() {
    }

    protected void onShow() {
    }

    protected void onLoadMore() {
    }

    /**
     * Receives the cumulative x and y offsets, each clamped at zero, not the per-event deltas.
     */
    protected void onScrolled(int x, int y) {

    }

    /**
     * Scroll accumulated in the direction that would flip the controls: downward while shown,
     * upward while hidden. It is reset to 0 on each flip.
     */
    private int mDistance = 0;
    private boolean mControlsVisible = true;

    /**
     * Written by every onScrolled call and read by onScrollStateChanged to decide on loading more.
     */
    private int mLastVisibleItemPosition;
    /**
     * Per-span buffer for the staggered grid, allocated once with the span count. It holds
     * last-visible positions first and then first-completely-visible positions.
     */
    private int[] lastPositions;

    private int mScrollY = 0;
    private int mScrollX = 0;
    /**
     * Number of items before the end at which loading more already triggers; 0 means only when the
     * last item is visible.
     */
    private int mOffset = 0;

    public OnRcvScrollListener(int offset) {
        mOffset = offset;
    }

    public OnRcvScrollListener() {
        this(0);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only the starting value for the first position. Each supported manager overwrites it,
        // and other managers throw before it is used.
        int lastPosition = 0;
        int managerType = getLayoutManagerType(layoutManager);
        int firstPosition = updateVisiblePositions(managerType, layoutManager, lastPosition);

        updateControlsVisibility(firstPosition, dy);

        mScrollX += dx;
        mScrollY += dy;
        // Clamping keeps the totals non-negative. For example, mScrollY 10 with dy -15 gives -5,
        // which is stored as 0.
        mScrollX = (mScrollX < 0 ? 0 : mScrollX);
        mScrollY = (mScrollY < 0 ? 0 : mScrollY);

        onScrolled(mScrollX, mScrollY);
    }

    private int getLayoutManagerType(RecyclerView.LayoutManager layoutManager) {
        int type;
        // GridLayoutManager must be tested before LinearLayoutManager because it is a subclass and
        // would otherwise be classified as linear.
        if (layoutManager instanceof GridLayoutManager) {
            type = 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            type = 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            type = 2;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        return type;
    }

    /**
     * Stores the last visible position in the field and returns the first visible position; the
     * third argument is only returned if no case matches.
     */
    private int updateVisiblePositions(int managerType, RecyclerView.LayoutManager layoutManager, int firstPosition) {
        switch (managerType) {
            case 0:
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case 1:
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case 2:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // The largest last position over all spans is taken as the list's last visible
                // item, e.g. {3, -1, 7} gives 7.
                mLastVisibleItemPosition = findMax(lastPositions);
                // For staggered grids the first position is the smallest fully visible first item
                // across spans, ignoring spans that report no position.
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);
                // The call above is relied on to write into the same buffer, so findMin reads
                // first-visible positions rather than the last ones.
                firstPosition = findMin(lastPositions);
                break;
        }

        return firstPosition;
    }

    /**
     * Check happens before dy is added, so the flip lands on the callback after the threshold is
     * crossed. With the controls shown and dy 8 each time, mDistance goes 8, 16, 24, and the
     * fourth callback sees 24 > 20, hides the controls and resets to 0.
     */
    private void updateControlsVisibility(int firstPosition, int dy) {
        // At the top of the list the controls are always shown, whatever the accumulated distance.
        if (firstPosition == 0) {
            if (!mControlsVisible) {
                onShow();
                mControlsVisible = true;
            }
        } else {
            if (mDistance > 20 && mControlsVisible) {
                onHide();
                mControlsVisible = false;
                mDistance = 0;
            } else if (mDistance < -20 && !mControlsVisible) {
                onShow();
                mControlsVisible = true;
                mDistance = 0;
            }
        }

        // Movement against the current direction is not added and does not clear the counter, so
        // small reversals leave the accumulated distance in place.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // With 30 items the threshold is 29 for offset 0 and 24 for offset 5. If the offset
        // exceeds the count, as with 3 items and offset 5, it falls back to the last index, 2.
        int threshold = totalItemCount - 1 - mOffset;
        threshold = threshold < 0 ? totalItemCount - 1 : threshold;
        // Loading more needs an idle list with children and the end reached, whether the controls
        // are shown or hidden.
        if (visibleItemCount > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && mLastVisibleItemPosition >= threshold) {
            // end of page
            onLoadMore();
        }
    }

    /**
     * Skips spans reporting NO_POSITION, so {-1, 4, 2} gives 2. If every span reports none, the
     * result is NO_POSITION, which the visibility logic treats as not at the top.
     */
    private int findMin(int[] positions) {
        int min = RecyclerView.NO_POSITION;
        for (int value : positions) {
            if (value != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || value < min)) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Seeds with the first element, so the array must be non-empty; a staggered grid's span count
     * provides at least one slot.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }
}
