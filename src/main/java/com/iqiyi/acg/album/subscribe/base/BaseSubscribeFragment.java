/*
 * Base fragment for paged subscribe lists built on a pull-to-refresh RecyclerView and a
 * BaseSubscribePresenter. onViewCreated finds the views, builds the list with a skeleton
 * placeholder, wires the retry on the loading view and then asks the presenter for the first page.
 * Presenter results come back through onRefreshUpdateData, onLoadMoreUpdateData and the fail
 * callbacks, which switch between list, empty and error states and toggle paging. Subclasses
 * supply the adapter and decide through isPageCanLoadMore whether paging is allowed; reserve taps
 * require login before they reach the presenter.
 */
package com.iqiyi.acg.album.subscribe.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.album.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonRefreshWeakView;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public abstract class BaseSubscribeFragment<T> extends AcgBaseCompatMvpFragment<BaseSubscribePresenter>
        implements BaseSubscribeView<T>, PtrAbstractLayout.OnRefreshListener,
        BaseSubscribeAdapter.SubscribeClickCallback<T> {
    /**
     * Paging starts once the last visible position is within this many items of the end.
     */
    public static final int PRE_LOAD_OFFSET = 5;

    protected LoadingView mLoadingView;
    protected CommonPtrRecyclerView mPtrRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    protected BaseSubscribeAdapter mRecyclerViewAdapter;
    private RecyclerViewSkeletonScreen mSkeletonScreen;
    /**
     * 当前网络错误时的重试
     */
    protected boolean isErrorAgain = false;
    private CommonLoadingWeakView mLoadingMoreView;

    /**
     * 加载更多时是否有更多
     */
    protected void canLoadMore(boolean able) {
        // The pull-to-load switch and the footer's no-more state change together; mLoadingMoreView
        // exists only after initRecyclerView has run.
        mPtrRecyclerView.setPullLoadEnable(able);
        mLoadingMoreView.setNoMore(!able);
    }

    void initLoadingView() {
        mLoadingView.setWeakLoading(true);
        mLoadingView.setOnClickListener((view) -> {
            // When the network is back, the list and skeleton reappear before reloading; the
            // refresh is requested either way.
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                mLoadingView.hideLoading();
                mPtrRecyclerView.setVisibility(View.VISIBLE);

                if(mSkeletonScreen != null){
                    mSkeletonScreen.show();
                }
            }

            mPresenter.onRefreshData();
        });
    }

    abstract protected BaseSubscribeAdapter getAdapter();

    protected void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mPtrRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is handed to the skeleton builder below rather than set on the list here.
        mRecyclerViewAdapter = getAdapter();

        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setPullRefreshEnable(true);
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mPtrRecyclerView.setLoadView(mLoadingMoreView);
        mPtrRecyclerView.setRefreshView(new CommonRefreshWeakView(getContext()));

        mPtrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                preLoadData();
            }
        });

        // Shows ten shimmering subscribe_skeleton_item rows bound to the real adapter until a
        // successful refresh calls hide; the shimmer runs only on devices DeviceCompat allows.
        // Without a content view no skeleton exists, and the null checks elsewhere skip it.
        if (mPtrRecyclerView.getContentView() != null) {
            RecyclerViewSkeletonScreen.Builder builder = Skeleton.bind(mPtrRecyclerView.getContentView());
            builder.adapter(mRecyclerViewAdapter);
            builder.load(R.layout.subscribe_skeleton_item);
            builder.shimmer(DeviceCompat.isAllowedDevice());
            builder.angle(30);
            builder.color(R.color.color_skeleton_shimmer);
            builder.frozen(true);
            builder.duration(1200);
            builder.count(10);
            mSkeletonScreen =  builder.show();
        }
    }

    void initView(View mRootView) {
        mPtrRecyclerView = mRootView.findViewById(R.id.recycler_container);
        mLoadingView = mRootView.findViewById(R.id.load_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscribe_fragment, container, false);
    }

    @Override
    public void onItemClicked(T data, int position) {
        if(mPresenter == null){
            return;
        }
        mPresenter.sendClickPingback(position);
    }

    @Override
    public void onLoadMore() {
        // Subclasses can block paging entirely, both for footer loads and for preLoadData.
        if (!isPageCanLoadMore()) {
            return;
        }

        mPresenter.onLoadMoreData();
    }

    @Override
    public void onLoadMoreFail() {
        mPtrRecyclerView.stop();
    }

    @Override
    public void onLoadMoreUpdateData(List<T> data, boolean end) {
        // An empty page leaves the adapter and the footer untouched.
        if (!CollectionUtils.isNullOrEmpty(data)) {
            mRecyclerViewAdapter.addData(data);
            mPtrRecyclerView.stop();
            canLoadMore(!end);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected abstract boolean isPageCanLoadMore();

    @Override
    public void onRefresh() {
         mPresenter.onRefreshData();
    }

    @Override
    public void onRefreshFail() {
        onShowError();
    }

    @Override
    public void onRefreshUpdateData(List<T> data, boolean end) {
        // Stops the pull indicator first so it ends even when the result is empty.
        mPtrRecyclerView.stop();

        if (CollectionUtils.isNullOrEmpty(data)) {
            showEmptyView();
            return;
        }

        mLoadingView.setVisibility(View.GONE);
        mPtrRecyclerView.setVisibility(View.VISIBLE);

        // refreshData replaces all rows, and then the skeleton is hidden to reveal them.
        mRecyclerViewAdapter.refreshData(data);
        if(mSkeletonScreen != null){
            mSkeletonScreen.hide();
        }

        canLoadMore(!end);
        isErrorAgain = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onShowError() {
        mLoadingView.setVisibility(View.VISIBLE);

        // The toast fires only when offline and the previous load already failed; a first failure
        // just shows the loading view.
        if (!NetUtils.isNetworkAvailable(getActivity()) && isErrorAgain) {
            ToastHelper.showToastRes(getActivity(), R.string.load_failed_again_toast);
        }
        mLoadingView.setLoadType(2);
        isErrorAgain = true;
        mPtrRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initRecyclerView needs the views from initView, and the loading view
        // callback and onRefresh rely on mPtrRecyclerView, mLoadingMoreView and mSkeletonScreen
        // being set.
        initView(view);
        initRecyclerView();
        initLoadingView();

        onRefresh();
    }

    protected void preLoadData() {
        if (mPtrRecyclerView == null) return;
        if (!isPageCanLoadMore()) {
            return;
        }

        // For example, with 20 items and PRE_LOAD_OFFSET 5, scrolling until position 15 or later
        // is visible asks for the next page, as long as the fragment is resumed and the footer
        // still allows loading.
        int count = RecyclerViewUtils.getTotalItemCount(mPtrRecyclerView.getContentView());
        if (count > 0) {
            int lastPosition = mPtrRecyclerView.getLastVisiblePosition();

            if (lastPosition >= count - PRE_LOAD_OFFSET && isResumed() && mLoadingMoreView.canLoadMore()) {
                if (mPresenter != null) {
                    mPresenter.onLoadMoreData();
                }
            }
        }
    }

    @Override
    public void sendPagePingBack() {
        if(mPresenter == null){
            return;
        }
        mPresenter.sendPagePingback();
    }

    public void showEmptyView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadType(3);

        mPtrRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void subscribeWorkSuccess(long workId) {
        ToastHelper.showToast(getActivity(), "预约成功，上线后会通知你哦~");
        // The subclass adapter decides how the row shows the new status; the base version does
        // nothing.
        mRecyclerViewAdapter.updateSubscribeStatus(workId, true);
    }

    @Override
    public void triggerReserve(long workId) {
        // Logged-out users are sent to login and the tap is dropped here.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getActivity());
            return;
        }

        if(mPresenter == null){
            return;
        }

        mPresenter.triggerSubscribe(workId);
    }

    @Override
    public void triggerReserveRemove(long workId) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getActivity());
            return;
        }

        if(mPresenter == null){
            return;
        }
        mPresenter.triggerUnsubscribe(workId);
    }

    @Override
    public void unsubscribeWorkSuccess(long workId) {
        ToastHelper.showToast(getActivity(), "已取消预约");
        mRecyclerViewAdapter.updateSubscribeStatus(workId, false);
    }
}
