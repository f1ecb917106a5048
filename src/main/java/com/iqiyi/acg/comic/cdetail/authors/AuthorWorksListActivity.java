/*
 * Shows the list of other comics by a comic's author. A presenter fetches the list page by page
 * and calls back into this screen through AuthorWorksView. onCreate wires the RecyclerView and
 * adapter, then asks for page one. When the list is scrolled to its last row, the scroll listener
 * asks for the next page, until a page reports that it is the end. If the first page carries a
 * positive countdown, a top bar with a countdown view stays visible and a delayed handler message
 * hides it after that many milliseconds; otherwise the bar is hidden at once. Tapping a row opens
 * that comic's detail screen.
 */
package com.iqiyi.acg.comic.cdetail.authors;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.CountdownView;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.acg.biz.cartoon.model.AuthorWorksBean;
import com.iqiyi.acg.biz.cartoon.model.ComicDetailNBean;

import java.lang.ref.WeakReference;

/**
 * 作者其他漫画
 */

public class AuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements AuthorWorksView, AuthorWorksListAdapter.ItemClickListener {
    RecyclerView worksList;

    String authorName;
    String comicId;
    private AuthorWorksListPresenter presenter;
    private AuthorWorksListAdapter adapter;
    /**
     * Set from each page's isEnd; while it is true, the scroll listener stops asking for more
     * pages.
     */
    private boolean reachedEnd = false;
    private LoadingView loadingView;

    LinearLayout topBarContainer;
    View topSplit;
    CountdownView countDownView;
    /**
     * Milliseconds taken from the first page, used both as the countdown view's end value and as
     * the delay before the top bar is hidden.
     */
    long countdown;
    private ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comic_list);
        worksList = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        authorName = getIntent().getStringExtra("authorName");
        comicId = getIntent().getStringExtra("comicId");
        setTitle(authorName);

        adapter = new AuthorWorksListAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWorkaround(this, LinearLayoutManager.VERTICAL, false);
        worksList.setLayoutManager(layoutManager);
        worksList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        worksList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last row visible and the
                // list holds more rows than fit on screen; for example, 20 items with 8 shown and
                // last visible position 19 passes, while 6 items all on screen never page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.getChildCount() > 0 &&
                        layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                        && layoutManager.getItemCount() > layoutManager.getChildCount() && canLoadMore()) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        topBarContainer = findViewById(R.id.more_comic_top_bar_container);
        topSplit = findViewById(R.id.more_comic_top_split);
        countDownView = findViewById(R.id.count_down_view);
        presenter = new AuthorWorksListPresenter(this, comicId);
        // Page one is requested only after the presenter exists and all views are bound, because
        // its callback touches the adapter, the top bar and the loading view.
        presenter.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending request keeps a late response from reaching this destroyed screen;
        // removing message 0 drops a hide that has not fired yet.
        presenter.dispose();
        hideTopBar();
        if(handler != null){
            handler.removeMessages(0);
            handler = null;
        }
    }

    public boolean canLoadMore() {
        return !reachedEnd;
    }

    @Override
    public void onNextPageLoaded(AuthorWorksBean bean) {
        reachedEnd = bean.isEnd;
        adapter.addData(bean.comics);
    }

    @Override
    public void onFirstPageLoaded(AuthorWorksBean bean) {
        reachedEnd = bean.isEnd;
        adapter.setData(bean.comics);
        countdown = bean.countdown;
        // A positive value keeps the top bar and schedules hideTopBar after countdown ms; zero or
        // negative hides the bar and split line and sets the list's top margin to 0.5dp.
        if (countdown > 0) {
            countDownView.setEndTime(countdown, "即将开始");
            handler = new ActivityHandler(getMainLooper(), this);
            handler.sendEmptyMessageDelayed(0, countdown);

        } else {
            topBarContainer.setVisibility(View.GONE);
            topSplit.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)worksList.getLayoutParams();
            int margin = DisplayUtils.dpToPxSafe(this, 0.5f);
            params.topMargin = margin;
            worksList.setLayoutParams(params);
        }

        loadingView.setVisibility(View.GONE);
    }

    private void hideTopBar() {
        // Returns early when the views have not been bound yet, since countDownView is read right
        // after.
        if (topBarContainer == null) return;
        topBarContainer.setVisibility(View.GONE);
        countDownView.stopCountdown();
    }

    /**
     * Holds the activity weakly so a delayed message waiting in the main looper does not keep the
     * activity alive; if the activity has been collected, the message does nothing.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<AuthorWorksListActivity> activityRef;

        ActivityHandler(Looper looper, AuthorWorksListActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            activityRef.get().hideTopBar();
        }
    }

    @Override
    public void showLoadError(boolean netOn) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(netOn ? 2 : 3);
        // Tapping the error view shows loading again, clears the end flag and requests page one
        // afresh.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.setLoadType(0);
                reachedEnd = false;
                presenter.loadFirstPage();
            }
        });
    }

    @Override
    public void showLoadMoreError(boolean netOn) {
        // A failed next page only shows a toast; the list keeps its rows and reachedEnd is
        // untouched, so a later scroll to the bottom tries again.
        ToastHelper.showToast(this, "加载失败");
    }

    @Override
    public void onItemClick(int position, ComicDetailNBean bean) {
        // Routes by name through March to the comic component, passing the tapped item's comicId.
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_DETAIL")
                .extra("EXTRA_COMIC_ID", bean.comicId).build().run();
    }

}
