/*
 * A scroll listener that calls onLoadMore once the end of the list comes into view and then blocks
 * further calls until the owner reports completion through setLoadStatus. canLoadMore starts
 * false, so nothing loads until setLoadStatus passes true for it.
 */
package com.iqiyi.acg.biz.cartoon.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private boolean loading = true;
    private boolean canLoadMore = false;
    private boolean loadFinished = true;

    public RecyclerViewLoadMoreOnScrollListener(LinearLayoutManager linearLayoutManager)
    {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore();

    /**
     * @param loadFinished onLoadMore完成后调用func时，该参数为true
     * @param canLoadMore 当前状态能加载更多时，此参数为true
     */
    public void setLoadStatus(boolean loadFinished, boolean canLoadMore){
        this.loadFinished = loadFinished;
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Both flags start as allowing a check. After a trigger, loading=true and
        // loadFinished=false block new checks until setLoadStatus reports loadFinished=true.
        if(!loading || loadFinished)
        {
            loading = false;
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // For example, 50 items, 8 attached children and first visible position 42 give 50-8 =
            // 42 <= 42, so the load fires; the child count can include partly visible rows.
            if(canLoadMore && totalItemCount - visibleItemCount <= firstVisibleItem)
            {
                onLoadMore();
                loading = true;
                // onLoadMore runs before these flags are set, so a setLoadStatus call made inside
                // it is overwritten here.
                loadFinished = false;
            }
        }
    }
}
