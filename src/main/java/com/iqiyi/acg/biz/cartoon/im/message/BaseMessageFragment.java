/*
 * Base screen for a paged message list with pull-to-refresh. A subclass supplies the presenter in
 * onCreate, plus the adapter, title and rpage. initView wires the RecyclerView, the refresh layout
 * and the loading view, then asks the presenter for the first page. The presenter answers through
 * the MessageView callbacks: onLoaded replaces the data, onMoreLoaded appends to it, and the empty
 * and failure callbacks switch the LoadingView type by network state. The time between resume and
 * pause is measured and reported when the view is destroyed.
 */
package com.iqiyi.acg.biz.cartoon.im.message;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.view.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.biz.cartoon.im.message.presenter.MessagePresenter;
import com.iqiyi.acg.biz.cartoon.im.message.adpter.BaseMessageAdapter;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.qualafen.crashreporter.utils.NetworkUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public abstract class BaseMessageFragment extends AcgBaseCompatFragment implements SwipeRefreshOverScrollLayout.OnRefreshListener, MessageView {

    /**
     * Must be assigned by the subclass before onViewCreated, because initView calls refreshData on
     * it.
     */
    public MessagePresenter presenter;
    public BaseMessageAdapter adapter;
    /**
     * Wraps the adapter and is what the RecyclerView actually shows. Load-more visibility is
     * toggled on it.
     */
    PageWrapper pageWrapper;
    RecyclerViewLoadMoreOnScrollListener loadMoreListener;

    private long mTotalTime;
    /**
     * mTotalTime holds only the last resume-to-pause span, in nanoseconds, not a running sum. For
     * example, resume at 1,000,000,000 and pause at 3,500,000,000 give 2,500,000,000.
     */
    private long mStartTime;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Set by every failed load and cleared by every onLoaded, so only consecutive failures trigger
     * the repeat toast.
     */
    private boolean hasLoadFailed = false;

    SwipeRefreshVPLayout refreshLayout;
    RecyclerView mRecyclerView;
    LoadingView loadingView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_message, container, false);
        refreshLayout = (SwipeRefreshVPLayout) view.findViewById(R.id.my_message_SwipeRefreshVPLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_message_recyclerView);
        loadingView = (LoadingView)view.findViewById(R.id.loading_view);

        // The title comes from the subclass and is set on the host activity.
        getActivity().setTitle(getTitleRes());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        // The adapter, wrapper and scroll listener must exist before refreshData, because the
        // presenter's callbacks use all three.
        setupRecyclerView();
        setupRefreshLayout();
        setupLoadingView();

        presenter.refreshData();
    }

    private void setupLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        // The empty and error listeners behave the same way. They refresh only when the network is
        // available, show a toast otherwise, and do nothing once detached (null context).
        loadingView.setEmptyListener(v -> {
            if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                onRefresh();
            } else if (getContext() != null){
                ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });

        loadingView.setErrorListener(v -> {
            if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                onRefresh();
            } else if (getContext() != null){
                ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void setupRefreshLayout() {
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        refreshLayout.setOnRefreshListener(this);
    }

    protected void setupRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The subclass decides the row type. The adapter is then wrapped, never set directly.
        adapter = createAdapter();
        pageWrapper = new PageWrapper(adapter);
        mRecyclerView.setAdapter(pageWrapper);

        // Scrolling near the end asks the presenter for the next page.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        };
        mRecyclerView.addOnScrollListener(loadMoreListener);
    }

    abstract BaseMessageAdapter createAdapter();

    @Override
    public void onResume() {
        super.onResume();
        mStartTime = System.nanoTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTotalTime = System.nanoTime() - mStartTime;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stay time is reported before the presenter is torn down. The adapter is destroyed
        // after that.
        presenter.reportStayTime(getRpage(), mTotalTime);

        presenter.onDestory();
        adapter.onDestory();
    }

    @Override
    public void onLoaded(MyMessageBean data) {
        hasLoadFailed = false;
        // A null or empty list shows load type 3 when the network is up and type 2 otherwise. It
        // stops the refresh spinner and returns without touching the adapter.
        if (data == null || CollectionUtils.isNullOrEmpty(data.contentList)) {
            refreshLayout.setRefreshing(false);
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(3);
            } else {
                loadingView.setLoadType(2);
            }
            loadingView.setVisibility(View.VISIBLE);
            return;
        }

        loadingView.hideLoading();

        refreshLayout.setRefreshing(false);

        // Replaces any existing rows with the first page.
        adapter.setData(data.contentList);
        // With isEnd false, the footer shows and the scroll listener may request more. With isEnd
        // true, both are off.
        pageWrapper.setLoadMoreVisible(!data.isEnd);
        loadMoreListener.setLoadStatus(true, !data.isEnd);
    }

    @Override
    public void showLoadFailed() {
        if (hasLoadFailed) {
            // The toast appears only when the previous load also failed.
            ToastUtils2.defaultToast(getActivity(), R.string.load_failed_again_toast);
        }
        hasLoadFailed = true;
        refreshLayout.setRefreshing(false);

        // Uses load type 3 when the network is up and type 2 otherwise, the same rule as the empty
        // case in onLoaded.
        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            loadingView.setLoadType(3);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setLoadType(2);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMoreLoaded(MyMessageBean data) {
        // A null or empty page is handled as an empty load-more.
        if (data==null || CollectionUtils.isNullOrEmpty(data.contentList)) {
            onLoadMoreEmpty();
            return;
        }

        adapter.addData(data.contentList);
        pageWrapper.setLoadMoreVisible(!data.isEnd);
        loadMoreListener.setLoadStatus(true, !data.isEnd);
    }

    @Override
    public void onLoadMoreEmpty() {
        // Keeps the footer visible and loading enabled, so a further scroll asks for more again.
        pageWrapper.setLoadMoreVisible(true);
        loadMoreListener.setLoadStatus(true, true);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner before requesting data. onLoaded or showLoadFailed turns it off.
        refreshLayout.setRefreshing(true);
        presenter.refreshData();
    }

    abstract String getRpage();

    abstract int getTitleRes();
}
