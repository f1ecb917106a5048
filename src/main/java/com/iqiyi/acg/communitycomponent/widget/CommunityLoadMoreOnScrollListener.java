/*
 * Triggers a load-more request when a scrolling list nears its end. Each onScrolled call reads the
 * child count, the total item count and the first visible position. It fires onLoadMore once the
 * items left past the visible window drop to the threshold or fewer. After that, scrolls are
 * ignored until setLoadMoreState restores hasMore.
 */
package com.iqiyi.acg.communitycomponent.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class CommunityLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;

    private int firstVisiblePosition;
    private int visibleItemCount;
    private int itemCount;

    private boolean loading = true;
    private boolean loadMoreEnabled = false;
    private boolean hasMore = true;
    private int threshold = 7;

    public CommunityLoadMoreOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMoreState(boolean hasMore, boolean loadMoreEnabled) {
        this.hasMore = hasMore;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // After a load fires, loading is true and hasMore is false, so this returns until the
        // caller passes hasMore true to setLoadMoreState.
        if (loading && !hasMore) {
            return;
        }

        loading = false;

        this.visibleItemCount = recyclerView.getChildCount();
        this.itemCount = layoutManager.getItemCount();

        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            firstVisiblePosition = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(new int[2])[0];
        }

        // Example: 40 items, 10 visible and threshold 7 give 23, so loading starts once the first
        // visible position reaches 23.
        if (loadMoreEnabled && (itemCount - threshold - visibleItemCount) <= firstVisiblePosition) {
            onLoadMore();
            loading = true;
            hasMore = false;
        }
    }

    public abstract void onLoadMore();

}
