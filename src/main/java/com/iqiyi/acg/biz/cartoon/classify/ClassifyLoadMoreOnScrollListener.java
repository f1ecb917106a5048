/*
 * Calls onLoadMore during scrolling once the list nears its end. A positive preloadCount sets how
 * far ahead the load starts; otherwise the superclass scroll handling is used.
 */
package com.iqiyi.acg.biz.cartoon.classify;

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
            // While a request is in flight and not marked finished, further scroll events are
            // ignored.
            if (loading && !loadFinished)
            {
                return;
            }
            loading = false;
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Fires when at most preloadCount items lie beyond the visible window. For example,
            // with 40 items, 6 visible and preloadCount 5, it triggers once the first visible
            // position reaches 29.
            if (canLoadMore && (totalItemCount - preloadCount - visibleItemCount) <= firstVisibleItem)
            {
                onLoadMore();
                loading = true;
                loadFinished = false;
            }
        } else {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Empty here, so a load only happens where this method is overridden.
     */
    @Override
    public void onLoadMore() {}
}
