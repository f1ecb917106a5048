/*
 * Shows one user's works in a three-column grid, loaded page by page from CompositionsRepository
 * using the id from the intent. onCreate sizes the adapter and grid, attaches a scroll listener
 * whose load-more hook requests the next page, shows the loading overlay and fetches the first
 * page. Each response goes through showComics, which appends the comics to the adapter and marks
 * the end. mPage counts pages that returned a comic list and starts at -1, while mIsLoading keeps
 * a second request from starting while one is pending. showComics reads mPage before it is
 * incremented, so "mPage < 0" there means the response is the first page.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.common.view.OnRcvScrollListener;
import com.iqiyi.acg.biz.cartoon.community.BaseActionBarActivity;
import com.iqiyi.dataloader.beans.ComicList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.velreren.baselib.utils.ui.DensityUtils;

public class AuthorCompositionsActivity extends BaseActionBarActivity {
    private CompositionsRepository mRepository;

    private String mUserId;

    private RecyclerView mListView;

    private AuthorCompositionsAdapter mAdapter;

    private Disposable mDisposable;
    private boolean mIsLoading = false;
    /**
     * -1 means nothing loaded yet; requests ask for mPage + 1, so the first request is page 0.
     */
    private int mPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = getIntent().getStringExtra("user_id");
        mRepository = new CompositionsRepository();

        setTitle("作品");
        // Called after super.onCreate, so the layout lands in the base frame's content container.
        setContentView(R.layout.activity_community_compositions);
        mListView = (RecyclerView) findViewById(R.id.compositions);

        int itemHeight = AuthorCompositionsAdapter.getItemHeight(this)
                + AuthorCompositionsAdapter.getMarginBottom(this);
        int totalHeight = DensityUtils.getScreenHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.base_action_bar_height);
        // A footer is added only once the list holds more than roughly three screens of rows. With
        // 1800 px available and 400 px rows, 1800 / 400 = 4 rows, times 3 columns gives 12, so the
        // footer appears from the 13th comic.
        int maxItems = totalHeight / itemHeight * 3;

        mAdapter = new AuthorCompositionsAdapter(AuthorCompositionsAdapter.getItemWidth(this));
        mAdapter.setMaxItems(maxItems);

        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new FixedMarginItemOffsetDecoration(3,
                AuthorCompositionsAdapter.getItemMargin(this),
                AuthorCompositionsAdapter.getMarginBottom(this)));
        // Default offset 0, so loading triggers only when scrolling stops with the last item
        // visible.
        mListView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                loadNextPage();
            }
        });

        // The 3 spans must match the decoration's column count and the divide-by-3 in
        // getItemWidth.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // footer spans the whole row
                return mAdapter.getItemViewType(position) == 2 ? 3 : 1;
            }
        });
        mListView.setLayoutManager(layoutManager);

        showLoading();
        loadPage();
    }

    private void loadNextPage() {
        // A pending request blocks another one, so repeated idle events do not request the same
        // page twice.
        if (!mIsLoading) {
            loadPage();
        }
    }

    private void loadPage() {
        mIsLoading = true;

        // Any earlier subscription is disposed so that only the newest request can deliver a
        // result.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Requests 100 items of the page after the last one loaded.
        mDisposable = mRepository.fetchCompositions(mUserId, 100, mPage + 1)
                .f(io.reactivex.a21AUx.a.aRd())
                .e(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        ComicList comicList = (ComicList) result;
                        // Must run before mPage is incremented, so showComics sees -1 for the
                        // first response.
                        showComics(comicList);
                        // A response without a comic list leaves the page counter unchanged, so
                        // the next load asks for the same page again.
                        if (comicList.comics != null) {
                            mPage++;
                        }
                        mIsLoading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are handled like an empty response: the error load type on the
                        // first page, nothing on later pages. Clearing mIsLoading lets the next
                        // idle scroll retry.
                        showComics(null);
                        mIsLoading = false;
                    }
                });
    }

    private void showComics(ComicList comicList) {
        // A result that arrives while the activity is finishing is dropped.
        if (isFinishing()) {
            return;
        }

        if (comicList == null) {
            // Load type 2 is shown only when nothing has loaded yet; on later pages the list
            // already on screen stays as it is.
            if (mPage < 0) {
                showLoadingType(2);
            }
            return;
        }

        if (comicList.comics == null) {
            if (mPage < 0) {
                showLoadingType(2);
            }
            return;
        }

        // First page only: remove the overlay and put the count of comics in this first response
        // into the title.
        if (mPage < 0) {
            if (isLoadingVisible()) {
                hideLoading();
            }
            setTitle("作品(" + comicList.comics.size() + ")");
        }

        mAdapter.addComics(comicList.comics);
        // The end flag only ever becomes true, and setEnd refreshes the whole list so the footer
        // switches to "no more".
        if (comicList.isEnd) {
            mAdapter.setEnd(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing prevents the callbacks from touching views after the activity is destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
