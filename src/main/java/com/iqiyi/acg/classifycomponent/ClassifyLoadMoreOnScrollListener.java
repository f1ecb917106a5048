/*
 * With a positive preloadCount, calls onLoadMore once scrolling brings the first visible position
 * within preloadCount plus one screen of items of the end. Otherwise it defers to the base
 * listener.
 */
package com.iqiyi.acg.classifycomponent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;

public class ClassifyLoadMoreOnScrollListener extends RecyclerViewLoadMoreOnScrollListener {

    private int preloadCount;

    public ClassifyLoadMoreOnScrollListener(LinearLayoutManager layoutManager, int preloadCount) {
        super(layoutManager);
        this.preloadCount = preloadCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (preloadCount > 0) {
            // After a trigger sets isLoading and clears hasMore, every scroll returns here until
            // one of those flags is reset.
            if(isLoading && !hasMore) {
                return;
            }
            isLoading = false;
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Example: 40 items, preloadCount 5 and 6 visible give a threshold of 29, so loading
            // starts when the first visible position reaches 29.
            if (loadMoreEnabled && (totalItemCount - preloadCount - visibleItemCount) <= (firstVisibleItem)) {
                onLoadMore();
                isLoading = true;
                hasMore = false;
            }
        } else {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Empty here, so a load happens only where this method is overridden.
     */
    @Override
    public void onLoadMore() {

    }
}
