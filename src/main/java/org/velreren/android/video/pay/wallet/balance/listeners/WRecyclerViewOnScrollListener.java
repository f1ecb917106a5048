/*
 * Starts paged loading for the transaction record list. When a downward scroll reaches near the
 * end, it sets a loading flag, shows the adapter's footer and calls the IOnLoadMore callback.
 * loadComplete must be called after each page arrives: it clears the flag and hides the footer,
 * and until then scrolling starts no new load.
 */
package org.velreren.android.video.pay.wallet.balance.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.android.video.pay.wallet.balance.adapters.WTransactionRecordAdapter;

public class WRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private WTransactionRecordAdapter  wTransactionRecordAdapter;

    public WRecyclerViewOnScrollListener(LinearLayoutManager linearLayoutManager,WTransactionRecordAdapter wTransactionRecordAdapter) {
        this.linearLayoutManager = linearLayoutManager;
        this.wTransactionRecordAdapter = wTransactionRecordAdapter;
    }

    private IOnLoadMore onLoadMore;

    public void setOnLoadMore(IOnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    public void loadComplete(){
        loading = false;
        wTransactionRecordAdapter.setHasFooter(false);
    }

    public interface IOnLoadMore {
        void onLoadMore();
    }


    private LinearLayoutManager linearLayoutManager;

    private boolean loading = false;

    // Starts loading more once while scrolling down, until loadComplete() is called
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = linearLayoutManager.getItemCount();
        // Example: with 10 children visible and the last visible position 15 of 24 items, 15 >= 10
        // and 15+10 >= 24, so a scroll with dy > 0 starts a load. The first check blocks loading
        // while the last visible position is below the child count, as near the top.
        if (!loading && (lastVisibleItem >= visibleItemCount)
                && ((lastVisibleItem + visibleItemCount) >= totalItemCount)
                && dy > 0) {
            loading = true;
            wTransactionRecordAdapter.setHasFooter(true);
            // The flag and footer are set even when no callback is registered, so only
            // loadComplete resets them.
            if (onLoadMore != null) {
                onLoadMore.onLoadMore();
            }
        }
    }
}
