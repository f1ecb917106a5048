/*
 * Shows one day's anime schedule list, requested from ChaseCartoonPresenter with the date taken
 * from the fragment arguments. onViewCreated reads the arguments, creates the presenter, wires the
 * list behind a PageWrapper with a load-more scroll listener, and starts the first request. The
 * presenter answers through onDataLoaded or showLoadFailed, which switch between the list and a
 * LoadingView. Tapping an item routes to the video detail page with that item's animeId. A
 * block-show pingback goes out whenever this fragment and its parent become visible together, and
 * the presenter is cancelled with the view and released with the fragment.
 */
package com.iqiyi.acg.biz.cartoon.bingewatch.cartoon;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.chage.ChaseCartoonAdapter;
import com.iqiyi.acg.biz.cartoon.chage.ChaseCartoonPresenter;
import com.iqiyi.acg.biz.cartoon.chage.ChaseCartoonView;
import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;

import java.util.Collections;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.Router;

public class ChaseCartoonListFragment extends AcgBaseCompatFragment implements ChaseCartoonAdapter.ItemClickListener, ChaseCartoonView {
    protected ChaseCartoonPresenter presenter;
    /**
     * Read from the "index" argument and handed to the adapter along with every data set.
     */
    private int mIndex;
    private RecyclerView mRecyclerView;
    private LoadingView loadingView;
    private ChaseCartoonAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PageWrapper pageWrapper;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    // 页面数据
    private String dateTime = "";
    // pingback
    private String mBlock = "";
    /**
     * Pixel heights set in setupLoadState; onDataLoaded compares them to decide whether the
     * PageWrapper footer is shown.
     */
    private float itemHeight;
    private float availableHeight;
    /**
     * Set by a failure and cleared by any data callback, so it marks whether the previous response
     * was also a failure.
     */
    private boolean loadFailed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_cartoon_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, dateTime and mBlock keep their empty-string defaults and mIndex stays
        // 0.
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
            dateTime = getArguments().getString("date_time");
            mBlock = getArguments().getString("block_string");
        }
        // The presenter has to exist before requestData at the end of this method and before the
        // loading view's retry click can fire.
        presenter = new ChaseCartoonPresenter(this);
        initRecyclerView(view);
        initLoadingView(view);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Must run after initRecyclerView, because it uses the pageWrapper and loadMoreListener
        // created there.
        setupLoadState();
        requestData();
    }

    private void setupLoadState() {
        // Example: at density 3, items are 390 px; on a 2340 px screen the available height is
        // 2340 - 234 = 2106, so 6 items (2340) show the footer and 5 (1950) do not.
        itemHeight = DensityUtils.dip2px(getActivity(), 130.0F);
        availableHeight = DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dip2px(getActivity(), 78.0F);
        pageWrapper.setLoadingVisible(false);
        loadMoreListener.setLoadStatus(true, false);
    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.xlv_comiclist);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChaseCartoonAdapter(getActivity());
        adapter.setItemClickListener(this);
        pageWrapper = new PageWrapper(adapter);
        mRecyclerView.setAdapter(pageWrapper);
        // Reaching the end of the list issues the same request again with the same dateTime.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                requestData();
            }
        };
        mRecyclerView.addOnScrollListener(loadMoreListener);
    }

    private void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.loadView_comiclist);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        // Retry only resets the view to load type 0 when a network is available; either way, it
        // requests again.
        loadingView.setOnClickListener(v -> {
            if(NetUtils.isNetworkAvailable(v.getContext())){
                loadingView.setLoadType(0);
            }
            requestData();
        });
    }

    @Override
    public void onDestroyView() {
        // Only cancels here; the presenter object stays alive until onDestroy releases it.
        presenter.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private void requestData() {
        presenter.requestData(dateTime);
    }

    @Override
    public void onDataLoaded(List<ChaseCartoonBean> list) {
        loadFailed = false;
        // A non-empty list is sorted in place by ChaseCartoonBean's natural order before binding;
        // a null or empty list shows load type 3 instead of the list.
        if (!CollectionUtils.isNullOrEmpty(list)) {
            loadingView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            Collections.sort(list);
            adapter.setData(list, mIndex);
            pageWrapper.setFooterVisible(list.size() * itemHeight > availableHeight);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setLoadType(3);
        }
    }

    @Override
    public void showLoadFailed() {
        // The first failure only shows the error state; a second failure with no data callback in
        // between also shows a toast.
        if(loadFailed) {
            ToastUtils2.defaultToast(getActivity(), R.string.load_failed_again_toast);
        }
        loadFailed = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, ChaseCartoonBean data) {
        // Null items and items without an animeId are ignored.
        if (data != null && !TextUtils.isEmpty(data.animeId)) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", data.animeId);
            Router.open(getActivity(), "video_detail", bundle);
        }
    }

    @Override
    public void updateUserVisibility() {
        // Visible only if this fragment's hint is set, it is not hidden, it is resumed, and the
        // parent's mUserVisible is true. Nothing changes when the parent is not an
        // AcgBaseCompatFragment.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            /* 需要条件：
             *    1.本Fragment可见；
             *    2.父Fragment可见；
             */
            boolean newUserVisible = false;
            if (getUserVisibleHint() && !isHidden() && isResumed()
                    && ((AcgBaseCompatFragment) getParentFragment()).mUserVisible) {
                newUserVisible = true;
            }
            if (newUserVisible != mUserVisible) {
                mUserVisible = newUserVisible;
                sendPingback(mUserVisible);
            }
        }
    }

    @Override
    protected void sendPingback(boolean isUserVisible) {
        // Only the change to visible sends a report; becoming invisible sends nothing.
        if (isUserVisible) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.BLOCK_SHOW, "schedule_ani", mBlock, null, null);
        }
    }

}
