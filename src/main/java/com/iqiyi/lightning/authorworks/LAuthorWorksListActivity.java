/*
 * Shows an author's works as a paged vertical list. onCreate reads the authorName and bookId
 * extras and titles the screen with the name. It then wires the adapter and a scroll listener,
 * creates the presenter with bookId and calls init. The presenter answers through the
 * LAuthorWorksListView callbacks: onRefresh or onRefreshFailed for the first load, and onLoadMore
 * or onLoadMoreFailed for later pages. The isEmpty flag is set from each page's size and decides
 * whether reaching the list end asks for another page.
 */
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
public class LAuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements LAuthorWorksListAdapter.OnItemClickListener, LAuthorWorksListView {
    LinearLayout topBarContainer;
    View topSplit;
    RecyclerView recyclerView;
    String authorName;
    String bookId;

    private LAuthorWorksListAdapter adapter;
    private LAuthorWorksListPresenter presenter;
    private LoadingView loadingView;
    /**
     * True once a page arrives with no items; hasMore then returns false, so idle scrolls stop
     * requesting pages until onRetry clears it.
     */
    private boolean isEmpty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_comic_list);

        recyclerView = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // 0: loading
        loadingView.setLoadType(0);

        // getStringExtra yields null when an extra is absent, so both the title and the
        // presenter's bookId may be null.
        authorName = getIntent().getStringExtra("authorName");
        bookId = getIntent().getStringExtra("bookId");

        setTitle(authorName);

        adapter = new LAuthorWorksListAdapter(this);
        final LinearLayoutManager layoutManager=new LinearLayoutManagerWorkaround(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Pages only when the list is scrolled past its first item and the last item
                    // is visible. For example, first 2, last 9 and count 10 passes, while a list
                    // that fits on screen has first 0 and never pages.
                    if (firstVisibleItemPosition > 0 && lastVisibleItemPosition >= itemCount - 1 && itemCount > firstVisibleItemPosition) {
                        if (hasMore()) {
                            presenter.nextPage();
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

        // Built after the adapter and views are assigned, so callbacks triggered by init find them
        // ready.
        presenter = new LAuthorWorksListPresenter(this, bookId);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        hideTopBar();
    }

    private void hideTopBar(){
        if(topBarContainer == null){
            return;
        }
        topBarContainer.setVisibility(View.GONE);
    }

    public boolean hasMore() {
        return !isEmpty;
    }

    @Override
    public void onRefresh(LRankListBean bookList) {
        isEmpty = bookList.data.size() == 0;
        adapter.setBooks(bookList.data);
        topBarContainer.setVisibility(View.GONE);
        topSplit.setVisibility(View.GONE);
        // The cast below requires the list's parent to be a FrameLayout; the top margin becomes
        // 0.5 dp converted to pixels.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        ((FrameLayout.LayoutParams) params).topMargin = DensityUtils.dip2px(this, 0.5f);
        recyclerView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshFailed(boolean isConnect) {
        // Reuses the loading view as the error screen, and tapping it runs onRetry.
        loadingView.setVisibility(View.VISIBLE);
        // 2: no network, 3: failed
        loadingView.setLoadType(isConnect ? 3 : 2);
        loadingView.setOnClickListener(this::onRetry);
    }

    private void onRetry(View view) {
        // Switches back to the loading state and clears isEmpty before reloading, so paging
        // resumes after a successful refresh.
        loadingView.setLoadType(0);
        isEmpty = false;
        presenter.init();
    }

    @Override
    public void onLoadMore(LRankListBean bookList) {
        // An empty page stops further nextPage calls; any non-empty page keeps paging on.
        isEmpty = bookList.data.size() == 0;
        adapter.appendBooks(bookList.data);
    }

    @Override
    public void onLoadMoreFailed(boolean isConnect) {
        // isEmpty is left as it was, so the next idle scroll at the list end requests the page
        // again.
        ToastUtils.show(this, "加载失败");
    }

    @Override
    public void onItemClick(int pos, LBook book) {

    }
}
