/*
 * Triggers paged loading for a RecyclerView. On each downward scroll it compares the layout
 * manager's item count, the number of attached child views and the first visible position. Once
 * the list is near its end, it shows the adapter's footer and calls the registered
 * OnLoadMoreListener. The loading flag blocks any further trigger until the caller invokes
 * resetLoading.
 */
package com.iqiyi.pay.wallet.balance.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.pay.wallet.balance.adapters.WTransactionRecordAdapter;

public class WRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    private OnLoadMoreListener loadMoreListener;

    private WTransactionRecordAdapter adapter;

    private boolean loading = false;

    public WRecyclerViewOnScrollListener(LinearLayoutManager layoutManager,WTransactionRecordAdapter adapter) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibileItem = layoutManager.findFirstVisibleItemPosition();
        // Scrolling down near the end of the list triggers loading the next page
        if(!loading && totalItemCount >= visibleItemCount && (totalItemCount - visibleItemCount) <= lastVisibileItem && dy>0){
            loading = true;
            adapter.setHasFooter(true);
            if(loadMoreListener!=null) loadMoreListener.onLoadMore();
        }
    }

    /**
     * Call this once a requested page has been handled. Until then loading stays true, the footer
     * stays shown and no further page is requested.
     */
    public void resetLoading(){
        loading = false;
        adapter.setHasFooter(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
