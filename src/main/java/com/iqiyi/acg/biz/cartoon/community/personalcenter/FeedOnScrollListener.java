/*
 * Calls the abstract onLoadMore from onScrolled whenever the first visible position has reached
 * the total item count minus the number of attached children, meaning the end of the list is in
 * view. With 20 items and 5 children, a first visible position of 15 gives 15 <= 15 and loads.
 * Because this check runs on every scroll callback while the condition holds, it can fire
 * repeatedly, so implementations must ignore calls while a load is pending.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLayoutManager;

    public FeedOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLayoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A null manager turns the listener off. On an empty list the first position is -1 and 0
        // <= -1 fails, so nothing loads.
        if (mLayoutManager != null) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            if ((totalItemCount - visibleItemCount) <= firstVisibleItem) {
                onLoadMore();
            }
        }

    }
}
