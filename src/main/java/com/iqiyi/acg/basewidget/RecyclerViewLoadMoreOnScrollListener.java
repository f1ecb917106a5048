/*
 * Calls the abstract onLoadMore when a RecyclerView laid out by the given LinearLayoutManager
 * scrolls so that its last item is on screen. Nothing fires until setLoadMoreState, or either of
 * its aliases, enables loading. After each trigger the listener sets isLoading true and hasMore
 * false, so later scrolls return early until the caller reports hasMore true again.
 */
package com.iqiyi.acg.basewidget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    protected int firstVisibleItem, visibleItemCount, totalItemCount;
    protected boolean isLoading = true;
    protected boolean loadMoreEnabled = false;
    protected LinearLayoutManager layoutManager;
    protected boolean hasMore = true;

    public RecyclerViewLoadMoreOnScrollListener (LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMoreState(boolean hasMore, boolean loadMoreEnabled) {
        this.hasMore = hasMore;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** Same as {@link #setLoadMoreState(boolean, boolean)}. */
    public void setLoadStatus(boolean hasMore, boolean loadMoreEnabled) {
        setLoadMoreState(hasMore, loadMoreEnabled);
    }

    public void updateLoadState(boolean hasMore, boolean loadMoreEnabled) {
        setLoadMoreState(hasMore, loadMoreEnabled);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the pair isLoading true and hasMore false blocks; the initial state, with both
        // true, passes, and isLoading is cleared right after.
        if (isLoading && !hasMore) {//当前正处在加载状态，且已经没有更多数据时，不进行新的加载动作
            return;
        }
        isLoading = false;
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Compares the items off screen with the first visible position: with 20 items, 5 attached
        // children and first visible 15, 20 - 5 = 15 <= 15 fires.
        if (loadMoreEnabled && totalItemCount - visibleItemCount <= firstVisibleItem) {
            onLoadMore();
            isLoading = true;
            // Set after onLoadMore returns, so a setLoadMoreState call made synchronously inside
            // onLoadMore is overwritten here.
            hasMore = false;
        }
    }

    public abstract void onLoadMore();
}
