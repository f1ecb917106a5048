/*
 * Scroll listener that calls onLoadMore once the last item is visible. It then waits until the
 * caller reports the load as done through setLoadStatus before it can fire again.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.widget.AbsListView;

public abstract class ListViewLoadMoreOnScrollListener implements AbsListView.OnScrollListener {
    private boolean loading = true;
    private boolean canLoadMore = false;
    private boolean loadFinished = true;

    public void setLoadStatus(boolean loadFinished, boolean canLoadMore){
        this.loadFinished = loadFinished;
        this.canLoadMore = canLoadMore;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //加载结束才能处理新的load
        if (loading) {
            if (loadFinished) {
                loading = false;
            }
        }

        // Triggers when the first visible index reaches the total minus the visible count, e.g. 20
        // items with 5 visible fire at index 15. canLoadMore starts false, so nothing loads before
        // the first setLoadStatus call.
        if (!loading && canLoadMore && (totalItemCount - visibleItemCount <= firstVisibleItem)) {
            onLoadMore();
            loading = true;
            loadFinished = false;
        }
    }

    public abstract void onLoadMore();
}
