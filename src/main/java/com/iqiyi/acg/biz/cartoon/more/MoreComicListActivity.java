/*
 * Shows a paged vertical list of comics for one card, whose id and name come in as intent extras,
 * and reports list results from a MoreComicPresenter through the MoreComicView callbacks. onCreate
 * wires a ComicListAdapter inside a PageWrapper, plus a scroll listener that asks the presenter
 * for the next page. The init and load-more callbacks fill the adapter and update isEnd, which
 * sets both the wrapper's hasMore flag and the scroll listener's load status. When the first page
 * has a positive countdown, a top bar with a countdown view is shown and a Handler hides it after
 * that many milliseconds. Taps open either an H5 page or the comic detail screen.
 */
package com.iqiyi.acg.biz.cartoon.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.commonwidget.CountdownView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.model.ComicHomeComic;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;

import java.lang.ref.WeakReference;

import org.velreren.video.router.annotation.RouterMap;
import com.velreren.baselib.utils.ui.DensityUtils;

@RouterMap("iqiyi://router/comic/more_comic")
public class MoreComicListActivity extends AcgBaseCompatTitleBarActivity
        implements MoreComicView, ComicListAdapter.ComicClickListener {

    /**
     * These view fields are package-private and assigned in onCreate; the presenter callbacks
     * below assume they are already set.
     */
    RecyclerView recyclerView;
    LinearLayout topBarContainer;
    View topSplit;
    CountdownView countdownView;
    private LoadingView loadingView;
    private PageWrapper pageWrapper;
    private RecyclerViewLoadMoreOnScrollListener scrollListener;
    private TopBarHideHandler hideHandler;

    String cardName;
    String cardId;
    long countdown;
    private MoreComicPresenter presenter;
    private ComicListAdapter adapter;
    /**
     * Last known end-of-list state from the server; !isEnd is what every callback passes to
     * pageWrapper.setHasMore and scrollListener.setLoadStatus.
     */
    private boolean isEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comic_list);

        recyclerView = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        //设置loadingview的状态
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        cardName = getIntent().getStringExtra("cardName");
        cardId = getIntent().getStringExtra("cardId");

        setTitle(cardName);

        adapter = new ComicListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The anonymous listener reads the presenter field only when a scroll asks for more, so it
        // does not matter that the presenter is created further down in onCreate.
        scrollListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView is given the wrapper, not the adapter: item data goes through adapter,
        // while paging state goes through pageWrapper.
        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setComicClickListener(this);

        topBarContainer = (LinearLayout) findViewById(R.id.more_comic_top_bar_container);
        topSplit = findViewById(R.id.more_comic_top_split);
        countdownView = (CountdownView) findViewById(R.id.count_down_view);

        // Created only after every view field is looked up, so the view fields used by the result
        // callbacks are already assigned when init reports back.
        presenter = new MoreComicPresenter(this, cardId);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Stops the countdown view along with hiding the bar, and the queued hide message is then
        // removed so it cannot fire after destruction.
        hideTopBar();
        if (hideHandler != null) {
            // What 0 matches the only message ever sent, in onInitSuccess.
            hideHandler.removeMessages(0);
            hideHandler = null;
        }
    }

    /**
     * Reached from onDestroy and from TopBarHideHandler once the countdown delay passes.
     */
    private void hideTopBar() {
        if (topBarContainer != null) {
            topBarContainer.setVisibility(View.GONE);
            countdownView.stopCountdown();
        }
    }

    @Override
    public void onInitSuccess(MoreComicBean bean) {
        isEnd = bean.isEnd;
        adapter.setData(bean.comics);
        countdown = bean.countdown;
        // For example, countdown 5000 starts the countdown view with that end value and schedules
        // hideTopBar 5000 ms later; 0 or a negative value removes the bar at once.
        if (countdown > 0) {
            countdownView.setEndTime(countdown, "即将开始");

            hideHandler = new TopBarHideHandler(getMainLooper(), this);
            hideHandler.sendEmptyMessageDelayed(0, countdown);
        } else {
            topBarContainer.setVisibility(View.GONE);
            topSplit.setVisibility(View.GONE);
            // The cast assumes the RecyclerView's parent is a FrameLayout; any other parent type
            // throws ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            // With the bar gone, the list sits 0.5dp, converted to pixels, below the top.
            params.topMargin = DensityUtils.dip2px(this, 0.5f);
            recyclerView.setLayoutParams(params);
        }

        loadingView.setVisibility(View.GONE);
        pageWrapper.setHasMore(!isEnd);
        scrollListener.setLoadStatus(true, !isEnd);
    }

    @Override
    public void onInitFailed(boolean isNetException) {
        loadingView.setVisibility(View.VISIBLE);
        // Load type 2 marks a network failure and 3 any other failure; the retry below switches
        // back to type 0, as set in onCreate.
        loadingView.setLoadType(isNetException ? 2 : 3);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                loadingView.setLoadType(0);
                // Clearing isEnd before retrying lets a fresh first page decide whether more pages
                // exist.
                isEnd = false;
                presenter.init();
            }
        });
        // isEnd still holds its earlier value here, false on the first attempt.
        pageWrapper.setHasMore(!isEnd);
        scrollListener.setLoadStatus(true, !isEnd);
    }

    @Override
    public void onLoadMoreSuccess(MoreComicBean bean) {
        isEnd = bean.isEnd;
        // addData appends the page, unlike setData in onInitSuccess, which the first page uses.
        adapter.addData(bean.comics);
        pageWrapper.setHasMore(!isEnd);
        scrollListener.setLoadStatus(true, !isEnd);
    }

    @Override
    public void onLoadMoreFailed(boolean isNetException) {
        ToastUtils2.defaultToast(this, "加载失败");
        // isEnd is left unchanged by a failed page, so the same paging state is handed back to the
        // wrapper and the listener.
        pageWrapper.setHasMore(!isEnd);
        scrollListener.setLoadStatus(true, !isEnd);
    }

    @Override
    public void onComicClick(int position, ComicHomeComic bean) {
        // All three checks must pass to open the web page; for example clickEvent "h5" with an
        // empty h5url falls through to the comic detail.
        if (bean.comicClickEvent != null
                && "h5".equals(bean.comicClickEvent.clickEvent)
                && !TextUtils.isEmpty(bean.comicClickEvent.h5url)) {
            WebViewActivity.startTargetUrl(this, bean.title, bean.comicClickEvent.h5url);
        } else {
            // comicId is turned into a String by concatenating it with an empty string.
            ComicNavigator.openComicDetail(this, bean.comicId + "");
        }
    }

    /**
     * 防止内存泄露
     */
    private static class TopBarHideHandler extends Handler {

        /**
         * Only a weak reference is held, so a still-queued delayed message does not keep a
         * destroyed activity reachable.
         */
        private WeakReference<MoreComicListActivity> activityRef;

        TopBarHideHandler(Looper mainLooper, MoreComicListActivity moreComicListActivity) {
            super(mainLooper);
            activityRef = new WeakReference<>(moreComicListActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, hides the bar; nothing happens once the
            // activity has been collected.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideTopBar();
            }
        }
    }
}
