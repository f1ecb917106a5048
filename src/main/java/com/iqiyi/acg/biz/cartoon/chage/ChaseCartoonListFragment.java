/*
 * Shows one non-paged list of chase-cartoon entries for the date passed in the arguments, fetched
 * through ChaseCartoonPresenter, which answers with onDataLoaded or showLoadFailed. Loads run once
 * when the view is created and again on each tap of the loading view; paging is switched off in
 * initItemSizes. Results are sorted, handed to the adapter together with the "index" argument, and
 * a footer is shown only when the rows would be taller than the screen minus 78dp.
 */
package com.iqiyi.acg.biz.cartoon.chage;

import android.os.Bundle;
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
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.adapter.OverScrollAdapter;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import java.util.Collections;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * 追番列表
 */
public class ChaseCartoonListFragment extends BaseFragment implements ChaseCartoonAdapter.ItemClickListener, ChaseCartoonView, OverScrollAdapter.Callback {

    protected ChaseCartoonPresenter presenter;
    private ChaseCartoonAdapter listAdapter;
    private PageWrapper pageWrapper;
    private RecyclerView mRecyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private int mIndex;
    /**
     * If arguments exist but lack "date_time", getString replaces this default with null, and that
     * null is what gets requested.
     */
    private String dateTime = "";
    /**
     * itemHeight and maxListHeight are in pixels and are used only to decide whether the footer is
     * visible.
     */
    private float itemHeight;
    private float maxListHeight;

    public ChaseCartoonListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_cartoon_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
            dateTime = getArguments().getString("date_time");
        }
        // The presenter must exist before loadData; it is cancelled in onDestroyView and released
        // only in onDestroy.
        presenter = new ChaseCartoonPresenter(this);
        initRecyclerView(view);
        initLoadingView(view);
        OverScrollHelper.attach(mRecyclerView, 0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Must run after initRecyclerView, because it configures pageWrapper and loadMoreListener,
        // which that method creates.
        initItemSizes();
        loadData();
    }

    private void initItemSizes() {
        itemHeight = DisplayUtils.dip2px(getActivity(), 130);
        maxListHeight = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dip2px(getActivity(), 78);
        // Paging is off for this list: the wrapper is told there is no more data, in line with
        // hasMore() always returning false.
        pageWrapper.setHasMore(false);
        loadMoreListener.setLoadStatus(true, false);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.xlv_comiclist);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        listAdapter = new ChaseCartoonAdapter(getActivity());
        listAdapter.setItemClickListener(this);
        pageWrapper = new PageWrapper(listAdapter);
        mRecyclerView.setAdapter(pageWrapper);
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadData();
            }
        };
        mRecyclerView.addOnScrollListener(loadMoreListener);
    }

    private void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.loadView_comiclist);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        // A retry tap resets the loading view to type 0 only when the network is available, but it
        // requests data either way.
        loadingView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            loadData();
        });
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
        return false;
    }

    private void loadData() {
        presenter.requestData(dateTime);
    }

    @Override
    public void onDataLoaded(List<ChaseCartoonBean> itemList) {
        if (!CollectionUtils.isNullOrEmpty(itemList)) {
            loadingView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Sorts the caller's list in place, using ChaseCartoonBean's natural ordering.
            Collections.sort(itemList);
            listAdapter.setData(itemList, mIndex);
            // Example at density 3: items are 390px and the limit is the screen height minus
            // 234px; on a 2340px screen the limit is 2106, so 6 items (2340) show the footer and 5
            // items (1950) do not.
            pageWrapper.setFooterVisible(itemList.size() * itemHeight > maxListHeight);
        } else {
            // A null or empty result shows load type 3, which is distinct from type 2 used for a
            // failed request.
            loadingView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setLoadType(3);
        }
    }

    @Override
    public void showLoadFailed() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, ChaseCartoonBean cartoonBean) {
        // Only entries with a non-empty animeId open the video detail page; other taps are
        // ignored.
        if (cartoonBean != null && !TextUtils.isEmpty(cartoonBean.animeId)) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", cartoonBean.animeId);
            ComicNavigator.navigate(getActivity(), "video_detail", bundle);
        }
    }
}
