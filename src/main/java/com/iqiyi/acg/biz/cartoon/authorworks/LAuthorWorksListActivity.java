/*
 * Shows a list of an author's books, keyed by a book id from the intent, through
 * LAuthorWorksPresenter and LAuthorWorksListAdapter. onCreate wires the list and a paging scroll
 * listener and calls init, the presenter reports back through the LAuthorWorksView callbacks, and
 * isEnd gates loadMore. There is no countdown: the top bar and its divider are hidden on every
 * first-page load. The end of the list is inferred from a page that comes back empty rather than
 * read from the bean.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import org.velreren.video.router.annotation.RouterMap;

/**
 * 作者的作品列表
 */
@RouterMap("iqiyi://router/comic/l_authr_works")
public class LAuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements LAuthorWorksListAdapter.OnItemClickListener, LAuthorWorksView {
    RecyclerView comicList;
    LinearLayout topBarContainer;
    View topSplit;
    String authorName;
    String bookId;
    private LAuthorWorksListAdapter adapter;
    private LoadingView loadingView;
    /**
     * Becomes true when a page arrives with no books and is reset by the retry click; hasMore
     * reads it.
     */
    private boolean isEnd = false;
    private LAuthorWorksPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comic_list);
        comicList = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        authorName = getIntent().getStringExtra("authorName");
        bookId = getIntent().getStringExtra("bookId");
        setTitle(this.authorName);
        adapter = new LAuthorWorksListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        comicList.setLayoutManager(layoutManager);
        comicList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        comicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages only when scrolling stops, the last item is visible and there are more
                // items than are laid out. Example: 12 items, 7 laid out and item 11 visible
                // triggers loadMore; 7 items with 7 laid out does not.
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

        // Created after every view lookup, because its callbacks use topBarContainer, topSplit and
        // loadingView.
        presenter = new LAuthorWorksPresenter(this, bookId);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        hideTopBar();
    }

    private void hideTopBar(){
        if(topBarContainer != null){
            topBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(LRankListBean rankListBean){
        // An empty first page marks the end at once; data must be non-null here, since its size is
        // read.
        isEnd = rankListBean.data.size() == 0 ? true : false;
        adapter.setData(rankListBean.data);

        // Hidden on every load, with a 0.5dp top margin on the list in place of the bar; the cast
        // requires the list's layout params to be FrameLayout params.
        topBarContainer.setVisibility(View.GONE);
        topSplit.setVisibility(View.GONE);

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)comicList.getLayoutParams();
        param.topMargin = DensityUtils.dip2px(this, 0.5f);
        comicList.setLayoutParams(param);

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError(boolean isRetry){
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.setLoadType(isRetry? 2: 3);
        // Retry restarts from the first page with paging enabled again.
        this.loadingView.setOnClickListener((view) -> {
            loadingView.setLoadType(0);
            isEnd = false;
            presenter.init();
        });
    }

    @Override
    public void appendBooks(LRankListBean rankListBean){
        // An empty page both sets isEnd and is still handed on, because the adapter takes an empty
        // list as the cue to show the books it held back to keep the count a multiple of three.
        isEnd = rankListBean.data.size() == 0 ? true : false;
        adapter.appendData(rankListBean.data);
    }

    @Override
    public void showLoadFailedToast(boolean appendLoad) {
        ToastUtils.defaultToast(this, "加载失败");
    }


    public boolean hasMore() {
        return !isEnd;
    }

    @Override
    public void onItemClick(int position, LBook LBook) {
    }
}
