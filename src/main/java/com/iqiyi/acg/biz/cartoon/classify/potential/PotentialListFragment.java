/*
 * Shows a paged vertical list of comics. The fragment builds the list in onViewCreated and asks a
 * PotentialListPresenter for page 1. The presenter answers through showLoading, showPopularList or
 * showErrorToast. Scrolling near the bottom asks for currentPage + 1, and each delivered page
 * updates currentPage, the end flag, and the footer state held by PageWrapper and the scroll
 * listener. A tap on a row comes back through onItemClick and opens that comic's detail screen.
 * The presenter is created in initView and released in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.classify.potential;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class PotentialListFragment extends BaseFragment implements ClassifyRecyclerViewAdapter.ItemClickListener, PotentialListView {
    RecyclerView recyclerView;
    LoadingView loadingView;
    private PotentialRecyclerViewAdapter adapter;
    protected PotentialListPresenter presenter;
    private PageWrapper pageWrapper;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private LinearLayoutManager layoutManager;

    /**
     * Last page delivered. onLoadMore requests currentPage + 1, so after page 2 is shown the next
     * scroll asks for page 3.
     */
    private int currentPage = 1;
    protected final int pageSize = 20;
    /**
     * Once true, the footer and the load-more listener are both told that nothing more follows.
     */
    private boolean reachedEnd = false;

    @Override
    public void onItemClick(Object object) {
        // The cast expects the adapter to pass a Popularity; any other type throws
        // ClassCastException.
        PopularComicListBean.DataBean.Popularity popularity = (PopularComicListBean.DataBean.Popularity) object;
        openComicDetail(popularity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_potential_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are looked up before initView, which uses them right away.
        recyclerView = (RecyclerView) view.findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView) view.findViewById(R.id.loadView_comiclist);
        initView();
    }


    private void initView() {
        // The presenter must exist before the scroll and retry listeners below can call loadPage.
        presenter = new PotentialListPresenter(this);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        adapter = new PotentialRecyclerViewAdapter(getActivity(), this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                presenter.loadPage(currentPage + 1);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapper rather than the adapter, so the has-more state set
        // through setHasMore applies to what is displayed.
        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        recyclerView.addOnScrollListener(loadMoreListener);
        // A retry tap resets the load type only when the network is up, but it reloads page 1
        // either way.
        loadingView.setOnClickListener((v) -> {
            if(NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            presenter.loadPage(1);
        });

        OverScrollHelper.attach(recyclerView, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        presenter.loadPage(1);
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void showPopularList(PopularComicListBean popularComicListBean, int page) {
        // A null bean, null data, null list or empty list all count as no result.
        boolean validList = popularComicListBean != null
                && popularComicListBean.data != null
                && popularComicListBean.data.popularityList != null
                && popularComicListBean.data.popularityList.size() > 0;

        if(validList) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Passing page == 1 lets the adapter tell a first page apart from a later one.
            adapter.setData(popularComicListBean.data.popularityList, page == 1);
            // stop loading more once 48 items are shown
            if(adapter.getItemCount() >= 48) {
                reachedEnd = true;
            }
            currentPage = page;
        } else {
            // An empty first page leaves nothing to show, so the list is hidden and the loading
            // view gets type 3. An empty later page keeps the list visible and marks the end.
            if (page == 1) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingView.setLoadType(3);
            } else {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                reachedEnd = true;
            }
            currentPage = page;
        }
        // The footer and the scroll listener get the same flag, so they agree on whether more
        // pages follow.
        pageWrapper.setHasMore(!reachedEnd);
        loadMoreListener.setLoadStatus(true, !reachedEnd);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(@StringRes int resId) {
    	// Errors show a toast only while the adapter is empty; a failed later page leaves the
    	// shown items with no message.
    	if(adapter.getItemCount() <= 0){
            ToastUtils.defaultToast(getActivity(), resId);
        }
    }

    public void openComicDetail(PopularComicListBean.DataBean.Popularity popularity) {
        ComicNavigator.openComicDetail(getActivity(), "" + popularity.comicId);
    }

}
