/*
 * A RecyclerView scroll listener that calls the abstract loadMore once the last items of a linear
 * list come into view.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public FeedOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(layoutManager == null) {
            return;
        }
        int visibleCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
        // For 50 items with 10 child views this fires once the first visible position reaches 40.
        // It fires on every scroll callback while that holds. An empty list gives -1 as the first
        // position, so it does not fire.
        if(totalItemCount - visibleCount <= firstVisibleItemIndex) {
            loadMore();
        }
    }
}
