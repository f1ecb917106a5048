/*
 * Calls onLoadMore when a LinearLayoutManager list scrolls near its end while more data can be
 * loaded, then blocks further calls until setLoadStatus reports the load as finished. It also
 * calls onScrollIdle each time scrolling stops.
 */
package com.iqiyi.acg.searchcomponent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能说明 : 监听RecyclerView滑到最后的监听
 */

public abstract class RecyclerViewLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    private int itemCount;
    private int childCount;
    /**
     * Starts true, but loadFinished also starts true, so the first scroll is still checked.
     */
    private boolean loading = true; //是否正在加载
    private int firstVisibleItem;
    private boolean canLoadMore = false;
    private LinearLayoutManager mLinearLayoutManager;

    private boolean loadFinished = true;//本次加载是否完成

    public RecyclerViewLoadMoreOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * 设置加载状态：是否已完成本次加载，以及是否还能加载更多
     */
    public void setLoadStatus(boolean loadFinished, boolean canLoadMore) {
        this.loadFinished = loadFinished;
        this.canLoadMore = canLoadMore;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Checks only when no load is pending. After onLoadMore, both flags block checks until
        // setLoadStatus(true, ...) is called.
        if (!loading || loadFinished) {

            loading = false;

            childCount = recyclerView.getChildCount();
            itemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            //判断是否可以加载
            if (canLoadMore) {
                //判断是否滚动到底部
                if ((itemCount - childCount) <= (firstVisibleItem)) {
                    onLoadMore();
                    loading = true;
                    loadFinished = false;
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //空闲状态
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
        }
    }

    public abstract void onLoadMore();

    /**
     * 滚动停止后的回调
     */
    public abstract void onScrollIdle();
}
