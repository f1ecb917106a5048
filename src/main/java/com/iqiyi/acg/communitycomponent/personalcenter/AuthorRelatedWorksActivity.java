/*
 * Lists all works related to a user in a three-column grid and loads further pages as the list
 * scrolls. onCreate builds the adapter, footer threshold, spacing and span rules, then shows a
 * loading view and sends the first request; the scroll listener calls loadMore for later pages.
 * requestRelatedWorks fetches on an io thread and hands results to onWorksLoaded on the main
 * thread, where pageIndex decides between showing an error and appending, and the server's count
 * decides when the adapter is told the list is complete.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.OnRcvScrollListener;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.RelatedWorks;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AuthorRelatedWorksActivity extends BaseActionBarActivity{
    private String userId;
    private AuthorRelatedWorksAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Last page received; -1 means none yet, so the first request asks for page 0.
     */
    private int pageIndex = -1;
    /**
     * Keeps scroll events from starting a second page request while one is in flight.
     */
    private boolean loading = false;

    private Disposable requestDisposable;

    private void loadMore() {
        if (loading) {
            return;
        }
        requestRelatedWorks();
    }

    private void requestRelatedWorks() {
        loading = true;
        // Any pending request is dropped, so only one subscription delivers results.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Requests 100 works per page.
        requestDisposable = ((BaseActionBarPresenter) mPresenter)
                .getAuthorRelatedWorks(userId, 100, pageIndex + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RelatedWorks>() {
                    @Override
                    public void accept(RelatedWorks works) throws Exception {
                        // onWorksLoaded runs before pageIndex advances, so it still sees -1 for
                        // the first page.
                        onWorksLoaded(works);
                        pageIndex++;
                        loading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure pageIndex is not advanced, so the next scroll retries the
                        // same page.
                        onWorksLoaded(null);
                        loading = false;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        setTitle("全部作品");
        setContentView(R.layout.activity_community_compositions);
        recyclerView = findViewById(R.id.compositions);
        int screenHeight = DisplayUtils.getScreenHeight(AuthorRelatedWorksActivity.this);
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.base_action_bar_height);

        // Rows that fit below the action bar, times three columns; e.g. a 2000px screen, a 150px
        // bar and 500px rows give 1850 / 500 = 3 rows, so 9, and the footer appears only past 9
        // works.
        int threshold = (screenHeight - actionBarHeight) / (AuthorRelatedWorksAdapter.getItemTotalHeight(AuthorRelatedWorksActivity.this) + AuthorRelatedWorksAdapter.getDefaultMargin(AuthorRelatedWorksActivity.this)) * 3;
        adapter = new AuthorRelatedWorksAdapter(AuthorRelatedWorksAdapter.getItemWidth(AuthorRelatedWorksActivity.this), new AuthorRelatedWorksAdapter.RelatedWorksPingbackListener() {
            @Override
            public void sendPingback(String type, String rpage, String block, String rseat, String rclkpos, String r) {
                ((BaseActionBarPresenter) mPresenter).sendBehaviorPingback(type, rpage, block, rseat, rclkpos, r);
            }
        });
        adapter.setFooterThreshold(threshold);
        recyclerView.setAdapter(adapter);

        FixedMarginItemOffsetDecoration decoration = new FixedMarginItemOffsetDecoration(3,
                AuthorRelatedWorksAdapter.getItemOffset(AuthorRelatedWorksActivity.this), AuthorRelatedWorksAdapter.getDefaultMargin(AuthorRelatedWorksActivity.this));
        recyclerView.addItemDecoration(decoration);

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });

        GridLayoutManager layoutMgr = new GridLayoutManagerWorkaround(this, 3);
        layoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 2 is the adapter's footer, which spans all three columns.
                return adapter.getItemViewType(position) == 2 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutMgr);
        // The loading view stays until the first page arrives.
        showLoading();
        requestRelatedWorks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late response from reaching the closed screen.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    private void onWorksLoaded(RelatedWorks relatedWorks) {
        // Ignores results that arrive while the screen is closing.
        if (isFinishing()) {
            return;
        }
        if (relatedWorks == null) {
            // Errors are shown only for the first page; later failures leave the list as it is.
            if (pageIndex < 0) {
                showLoadError(2);
            }
        } else {
            if (relatedWorks.list == null){
                if (pageIndex < 0) {
                    showLoadError(2);
                }
                return;
            }
            if (pageIndex < 0 && isLoadingVisible()) {
                hideLoading();
            }
            adapter.appendWorks(relatedWorks.list);

            // getItemCount includes the footer row when it is shown; once the server's count is
            // reached, the adapter flag is set, and the footer receives its inverse.
            if (relatedWorks.count <= adapter.getItemCount()) {
                adapter.setLoading(true);
            }
        }
    }
}
