package com.iqiyi.lightning.authorworks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.lightning.model.LRankListBean;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/l_authr_works")
public class LAuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements AuthorWorksAdapter.BookClickListener, AuthorWorksView {
    LinearLayout topBarContainer;
    View topSplit;
    RecyclerView recyclerView;
    String authorName;
    String bookId;

    private AuthorWorksAdapter adapter;
    private AuthorWorksPresenter presenter;
    private LoadingView loadingView;
    private boolean isEmpty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c7);

        recyclerView = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // 0: loading
        loadingView.setLoadType(0);

        authorName = getIntent().getStringExtra("authorName");
        bookId = getIntent().getStringExtra("bookId");

        setTitleText(authorName);

        adapter = new AuthorWorksAdapter(this);
        // Final so the scroll listener below can read it.
        final LinearLayoutManager layoutManager=new LinearLayoutManagerWorkaround(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setBookClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.J();
                    int firstVisibleItemPosition = layoutManager.D();

                    // Page only when scrolled past the first item with the last item in view; a
                    // list that fits on screen never pages.
                    if (firstVisibleItemPosition > 0 && lastVisibleItemPosition >= itemCount - 1 && itemCount > firstVisibleItemPosition) {
                        // False after an empty page, so scrolling stops requesting until a retry.
                        if (hasMore()) {
                            presenter.loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        topBarContainer = (LinearLayout)findViewById(R.id.more_comic_top_bar_container);
        topSplit = (View)findViewById(R.id.more_comic_top_split);

        presenter = new AuthorWorksPresenter(this, bookId);
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        hideTopBar();
    }

    private void hideTopBar(){
        if(topBarContainer == null){
            return;
        }
        topBarContainer.setVisibility(View.GONE);
    }

    /**
     * Paging stops once any page comes back with no items.
     */
    public boolean hasMore() {
        return !isEmpty;
    }

    @Override
    public void onLoadSuccess(LRankListBean bookList) {
        // An empty first page also stops paging.
        isEmpty = bookList.data.size() == 0;
        adapter.setData(bookList.data);
        topBarContainer.setVisibility(View.GONE);
        topSplit.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        ((FrameLayout.LayoutParams) params).topMargin = DensityUtils.dip2px(this, 0.5f);
        recyclerView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(boolean isEmpty) {
        loadingView.setVisibility(View.VISIBLE);
        // 2: empty, 3: failed
        loadingView.setLoadType(isEmpty ? 2 : 3);
        // The listener stays set, so each tap on the loading view retries.
        loadingView.setOnClickListener(this::onRetry);
    }

    private void onRetry(View view) {
        loadingView.setLoadType(0);
        // Cleared so paging can resume after a successful reload.
        isEmpty = false;
        presenter.loadData();
    }

    @Override
    public void onLoadMoreSuccess(LRankListBean bookList) {
        isEmpty = bookList.data.size() == 0;
        adapter.addData(bookList.data);
    }

    @Override
    public void onLoadMoreFailed(boolean isEmpty) {
        ToastUtils.show(this, "加载失败");
    }

    @Override
    public void onBookClick(int pos, LBook book) {

    }
}
