/*
 * Shows one paged, ranked list of popular comics and drives its loading. onViewCreated builds the
 * views and presenter and asks for page 1, scrolling near the end asks for currentPage + 1, and
 * tapping the loading view retries from page 1. Each request goes through the subclass's loadPage
 * to the presenter. Results come back through the PopularView callbacks onDataLoaded, showLoading
 * and showErrorToast. onDataLoaded updates currentPage and loadEnd, which the scroll listener, the
 * PageWrapper and hasMore all read, so paging stops on the first empty later page or once the item
 * cap is reached.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import android.os.Bundle;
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
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularPresenter;
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularView;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.adapter.OverScrollAdapter;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public abstract class PopularListFragment extends BaseFragment implements ClassifyRecyclerViewAdapter.ItemClickListener, PopularView, OverScrollAdapter.Callback {
    RecyclerView recyclerView;
    LoadingView loadingView;

    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private PopularRecyclerViewAdapter adapter;
    private PageWrapper pageWrapper;
    protected PopularPresenter presenter;   //used by the subclasses to load their pages

    /**
     * Last page whose response reached onDataLoaded; load-more always requests the page after it.
     */
    private int currentPage = 1;
    protected final int pageSize = 20;

    /**
     * Reset when the view is created, so once paging ends it stays ended for that view.
     */
    private boolean loadEnd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = ((CommonPtrRecyclerView) view.findViewById(R.id.xlv_comiclist)).getContentView();
        loadingView = view.findViewById(R.id.loadView_comiclist);
        // Created per view and before the first loadPage, because every subclass's loadPage calls
        // into it.
        presenter = new PopularPresenter(this);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        adapter = new PopularRecyclerViewAdapter(getActivity(), this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // currentPage only advances in onDataLoaded, so a load-more that fires again before the
        // response arrives requests the same page again.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadPage(currentPage + 1);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        pageWrapper = new PageWrapper(adapter);
        // The RecyclerView sees the PageWrapper, but the item counts read below come from the
        // inner adapter.
        recyclerView.setAdapter(pageWrapper);
        recyclerView.addOnScrollListener(loadMoreListener);
        // Retry restarts from page 1. The load type is switched only when a network is present,
        // but the request is sent either way.
        loadingView.setOnClickListener(clickedView -> {
            currentPage = 1;
            if (NetUtils.isNetworkAvailable(clickedView.getContext())) {
                loadingView.setLoadType(0);
            }
            loadPage(currentPage);
        });
        OverScrollHelper.attach(recyclerView, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        currentPage = 1;
        loadEnd = false;
        loadPage(currentPage);
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled when the view goes, while release waits for the fragment itself
        // to be destroyed.
        presenter.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(Object item) {
        openComicDetail((PopularComicListBean.DataBean.Popularity) item);
    }

    @Override
    public boolean hasMore() {
        return !loadEnd;
    }

    /**
     * A non-empty list is shown and handed to setData, with the first-page flag true only for page
     * 1. A missing or empty list on page 1 shows the loading view instead. On a later page it ends
     * paging but keeps the list visible; for example, an empty page 3 sets loadEnd, and
     * currentPage becomes 3.
     */
    @Override
    public void onDataLoaded(PopularComicListBean data, int page) {
        if (data != null && data.data != null && data.data.popularityList != null &&
                data.data.popularityList.size() > 0) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(data.data.popularityList, page == 1);
            // the list stops loading more once it holds 48 items
            if (adapter.getItemCount() >= 48) {
                loadEnd = true;
            }
            currentPage = page;
        } else {
            if (page == 1) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingView.setLoadType(3);
            } else {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadEnd = true;
            }
            currentPage = page;
        }
        // The wrapper and the scroll listener get the same has-more flag, so neither keeps
        // offering more after loadEnd.
        pageWrapper.setHasMore(!loadEnd);
        loadMoreListener.setLoadStatus(true, !loadEnd);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(@StringRes int messageRes) {
        // Errors only toast while the list is empty, so a failed load-more shows nothing.
        if (adapter.getItemCount() <= 0) {
            ToastUtils.defaultToast(getContext(), messageRes);
        }
    }


    public void openComicDetail(PopularComicListBean.DataBean.Popularity bean) {
        ComicNavigator.openComicDetail(getActivity(), bean.comicId+"");

    }

    /**
     * Called with 1 for the first load and for retries, and with currentPage + 1 from the scroll
     * listener.
     */
    protected abstract void loadPage(int page);

    public abstract void sendStatistics();
}
