/*
 * Shows one author's works in a vertical list and opens a work's detail screen on tap. onCreate
 * reads the author name and comic id from the intent, wires the adapter and a paging scroll
 * listener, then starts AuthorWorksPresenter, which answers through the AuthorWorksView callbacks.
 * onDataLoaded fills the first page, appendBooks adds later ones, and the error callbacks show a
 * retry view or a toast. The isEnd flag, set by both load callbacks, gates further loadMore calls.
 * A positive countdown on the first page keeps a countdown bar on top, and a weak-referencing
 * handler hides it when the delay runs out.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.view.CountdownView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.dataloader.beans.AuthorWorksBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.lang.ref.WeakReference;

import org.velreren.video.router.annotation.RouterMap;

/**
 * 作者的作品列表
 */
@RouterMap("iqiyi://router/comic/authr_works")
public class AuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements AuthorWorksAdapter.OnItemClickListener, AuthorWorksView {
    RecyclerView comicList;
    LinearLayout topBarContainer;
    View topSplit;
    CountdownView countdownView;
    String authorName;
    String comicId;
    private AuthorWorksAdapter adapter;
    private LoadingView loadingView;
    /**
     * Set from the bean on every load; hasMore returns its inverse, so the scroll listener asks
     * for more only while it is false.
     */
    private boolean isEnd = false;
    //倒计时时间
    long countdown;
    private AuthorWorksPresenter presenter;
    /**
     * Created only when a load reports a positive countdown; removed and cleared in onDestroy.
     */
    private CountdownHandler countdownHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comic_list);
        comicList = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // Type 0 is also what the retry click resets the view to before reloading.
        loadingView.setLoadType(0);

        authorName = getIntent().getStringExtra("authorName");
        comicId = getIntent().getStringExtra("comicId");
        setTitle(this.authorName);
        adapter = new AuthorWorksAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        comicList.setLayoutManager(layoutManager);
        comicList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        comicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page once scrolling stops with the last item on screen, and
                // only when there are more items than are laid out. Example: 10 items with 6 laid
                // out and item 9 visible triggers loadMore; 6 items with 6 laid out does not, so a
                // first page that fits on screen never pages.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.getChildCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                        && layoutManager.getItemCount() > layoutManager.getChildCount()){
                    if(hasMore()) {
                        presenter.loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        topBarContainer = (LinearLayout)findViewById(R.id.more_comic_top_bar_container);
        topSplit = findViewById(R.id.more_comic_top_split);

        countdownView = (CountdownView)findViewById(R.id.count_down_view);

        // Every view is looked up before the presenter is created and init runs, since its
        // callbacks use topBarContainer, topSplit, countdownView and loadingView.
        presenter = new AuthorWorksPresenter(this, comicId);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();

        hideTopBar();
        // Drops the pending hide message so it does not run after the activity is gone.
        if(countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
    }

    /**
     * Reached from the countdown message and from onDestroy; it stops the countdown view as well
     * as hiding its bar.
     */
    private void hideTopBar(){
        if(topBarContainer != null){
            topBarContainer.setVisibility(View.GONE);
            countdownView.stopCountdown();
        }
    }

    @Override
    public void onDataLoaded(AuthorWorksBean authorWorksBean){
        isEnd = authorWorksBean.isEnd;
        adapter.setData(authorWorksBean.comics);

        countdown = authorWorksBean.countdown;
        // With a positive countdown the view counts down to it and a message with what 0 is posted
        // using the same value as its delay in milliseconds, so hideTopBar runs when it ends.
        // Otherwise the bar and divider go and the list gets a 0.5dp top margin instead; the cast
        // requires the list's layout params to be FrameLayout params.
        if(countdown > 0) {
            countdownView.setEndTime(countdown, "即将开始");
            countdownHandler = new CountdownHandler(getMainLooper(), this);
            countdownHandler.sendEmptyMessageDelayed(0, countdown);
        } else {
            topBarContainer.setVisibility(View.GONE);
            topSplit.setVisibility(View.GONE);

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)comicList.getLayoutParams();
            param.topMargin = DensityUtils.dip2px(this, 0.5f);
            comicList.setLayoutParams(param);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError(boolean isRetry){
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.setLoadType(isRetry? 2: 3);
        // Tapping the error view starts over from the first page: isEnd is reset so paging works
        // again, and init reloads through onDataLoaded.
        this.loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadType(0);
                isEnd = false;
                presenter.init();
            }
        });
    }

    @Override
    public void appendBooks(AuthorWorksBean authorWorksBean){
        // Later pages are appended without touching the countdown bar; this page's isEnd decides
        // whether scrolling asks again.
        isEnd = authorWorksBean.isEnd;
        adapter.appendData(authorWorksBean.comics);
    }

    @Override
    public void showLoadFailedToast(boolean appendLoad) {
        ToastUtils.defaultToast(this, "加载失败");
    }


    public boolean hasMore() {
        return !isEnd;
    }

    @Override
    public void onItemClick(int position, ComicDetailNBean comicDetailNBean) {
        // Concatenating with an empty string passes the id on as text.
        ComicNavigator.startComicDetail(AuthorWorksListActivity.this, comicDetailNBean.comicId + "");
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep the activity
     * reachable; if the activity has already been collected, the message does nothing.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<AuthorWorksListActivity> activityRef;
        CountdownHandler(Looper looper, AuthorWorksListActivity activity){
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(activityRef != null && activityRef.get() != null) {
                activityRef.get().hideTopBar();
            }
        }
    }
}
