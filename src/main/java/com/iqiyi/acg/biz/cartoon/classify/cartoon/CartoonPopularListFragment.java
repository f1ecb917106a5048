/*
 * Shows the popular-animation ranking for a rank type ("day", or anything else for weekly) and the
 * static CartoonRankActivity.CARTOON_TYPE, requesting pages of 50 through CartoonPopularPresenter.
 * The presenter answers with showData, showLoadFailed or showEmptyToast, and showData switches
 * between the list and the loading view and sets the paging state on both the wrapper and the
 * scroll listener. Any non-empty page sets reachedEnd, so after one page of data hasMore() turns
 * false and further load-more requests are turned off.
 */
package com.iqiyi.acg.biz.cartoon.classify.cartoon;

import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.activity.CartoonRankActivity;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.CartoonPopularBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.adapter.OverScrollAdapter;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import java.util.List;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * 动画人气排行列表
 */
public class CartoonPopularListFragment extends BaseFragment implements ClassifyRecyclerViewAdapter.ItemClickListener<CartoonPopularBean>, CartoonPopularListView, OverScrollAdapter.Callback {

    protected CartoonPopularPresenter presenter;
    private CartoonPopularRecyclerViewAdapter listAdapter;
    private PageWrapper pageWrapper;
    RecyclerView recyclerView;
    LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    /**
     * Last page index reported by showData; it starts at 1 and is reset to 1 by a retry tap and by
     * refreshData.
     */
    private int pageIndex = 1;
    /**
     * Number of items requested per page.
     */
    protected final int pageSize = 50;
    private boolean reachedEnd = false;
    /**
     * Replaced by the "rank_type" argument; "day" selects daily play counts and the daily
     * pingbacks, and any other value selects the weekly ones.
     */
    public String rankType = "";

    public CartoonPopularListFragment() {
    }

    @Override
    public void onItemClick(CartoonPopularBean classifyBean) {
        openDetail(classifyBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            rankType = getArguments().getString("rank_type");
        }
        // Runs after the arguments are read because the pingback block depends on rankType.
        reportPageExposure();
        recyclerView = ((CommonPtrRecyclerView) view.findViewById(R.id.xlv_comiclist)).getContentView();
        loadingView = view.findViewById(R.id.loadView_comiclist);
        presenter = new CartoonPopularPresenter(this);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        listAdapter = new CartoonPopularRecyclerViewAdapter(getActivity(), this, rankType);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the last one shown.
                loadPage(pageIndex + 1);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        pageWrapper = new PageWrapper(listAdapter);
        recyclerView.setAdapter(pageWrapper);
        recyclerView.addOnScrollListener(loadMoreListener);
        // A retry always restarts from page 1, and the loading type is reset only when the network
        // is available.
        loadingView.setOnClickListener(v -> {
            pageIndex = 1;
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            loadPage(pageIndex);
        });
        OverScrollHelper.attach(recyclerView, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        loadPage(pageIndex);
    }

    /**
     * 上报页面PV
     */
    private void reportPageExposure() {
        // Four blocks in total: daily or weekly, crossed with whether the string form of
        // CARTOON_TYPE equals "37".
        if ("day".equals(rankType)) {
            if ("37".equals("" + CartoonRankActivity.CARTOON_TYPE)) {
                PingbackSender.send(PingbackConstants.PAGE_RANK, "poplist_ani_dailych", null, null, null);
            } else {
                PingbackSender.send(PingbackConstants.PAGE_RANK, "poplist_ani_dailyjp", null, null, null);
            }
        } else {
            if ("37".equals("" + CartoonRankActivity.CARTOON_TYPE)) {
                PingbackSender.send(PingbackConstants.PAGE_RANK, "poplist_ani_weekch", null, null, null);
            } else {
                PingbackSender.send(PingbackConstants.PAGE_RANK, "poplist_ani_weekjp", null, null, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        presenter.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public boolean hasMore() {
        return !reachedEnd;
    }

    @Override
    public void showData(List<CartoonPopularBean> list, int pageIndex) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the adapter data and later pages are appended; in both cases
            // reachedEnd becomes true. Example: a non-empty page 1 shows the list, stores
            // pageIndex 1, and leaves hasMore() false.
            listAdapter.setData(list, pageIndex == 1);
            reachedEnd = true;
            this.pageIndex = pageIndex;
        } else {
            // An empty first page shows the empty state (type 3); an empty later page keeps the
            // current list visible and marks the end.
            if (pageIndex == 1) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingView.setLoadType(3);
            } else {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                reachedEnd = true;
            }
            this.pageIndex = pageIndex;
        }
        // The wrapper and the load-more listener both get the same hasMore flag after every
        // result.
        pageWrapper.setHasMore(!reachedEnd);
        loadMoreListener.setLoadStatus(true, !reachedEnd);
    }

    @Override
    public void showLoadFailed() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyToast(@StringRes int errorMessageRes) {
        // The toast appears only when nothing is listed, so it never shows over data that is
        // already on screen.
        if (listAdapter.getItemCount() > 0) {
            return;
        }
        ToastUtils.defaultToast(getContext(), errorMessageRes);
    }

    /**
     * Reloads page 1 without showing the loading view; page 1 results replace the current data in
     * showData.
     */
    public void refreshData() {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    private void loadPage(int pageIndex) {
        // CARTOON_TYPE is read at request time, so each page uses its current value.
        presenter.requestList(rankType, CartoonRankActivity.CARTOON_TYPE, pageIndex, pageSize);
    }

    public void openDetail(CartoonPopularBean itemBean) {
        // Only entries with a non-empty album_id open the video detail page.
        if (itemBean != null && !TextUtils.isEmpty(itemBean.album_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", itemBean.album_id);
            ComicNavigator.navigate(getActivity(), "video_detail", bundle);
        }
    }
}
