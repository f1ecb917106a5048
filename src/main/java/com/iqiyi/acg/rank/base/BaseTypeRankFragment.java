/*
 * Shows one rank list in a pull-to-load recycler view, driven by a BaseTypeRankPresenter that
 * fetches pages and calls back through BaseTypeView. onViewCreated binds the views, sets up the
 * list and loading view, then requests the first page. Refresh results replace the adapter data
 * and hide the skeleton, while load-more results append. More pages are requested on scrolling
 * near the end or from the list's own load callback, and requests stop once the adapter reaches
 * TOTAL_NORMAL_COUNT items or the subclass reports no further pages. A failed refresh swaps the
 * list for the loading view, which retries on click.
 */
package com.iqiyi.acg.rank.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.ethanhua.skeleton.SkeletonScreen;
import com.iqiyi.commonwidget.common.RecyclerSkeletonScreen;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public abstract class BaseTypeRankFragment<T> extends AcgBaseCompatMvpFragment<BaseTypeRankPresenter>
        implements BaseTypeView<List<T>>, PtrAbstractLayout.OnRefreshListener, BaseRankRecyclerViewAdapter.RankRecyclerViewAdapterCallback<T> {

    public static final int PRE_LOAD_OFFSET = 5; // 预加载的偏移量
    /**
     * Item limit for loading more, where the header row counts as one; under the adapter's default
     * cap of 50 entries a full list is 48 items, so loading stops before that.
     */
    private static final int TOTAL_NORMAL_COUNT = 44;

    protected CommonPtrRecyclerView mPtrRecyclerView;
    // 加载中/加载失败的组件
    protected LoadingView mLoadingView;

    /**
     * Set by every refresh failure and cleared by a successful refresh, so the offline toast
     * appears only from the second failure in a row.
     */
    protected boolean isErrorAgain = false;

    protected BaseRankRecyclerViewAdapter mRecyclerViewAdapter;

    private SkeletonScreen mSkeletonScreen;
    private CommonLoadingWeakView mLoadingMoreView;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onLoadMoreUpdateData(List<T> data) {
        if (!CollectionUtils.isEmpty(data)) {
            mRecyclerViewAdapter.addData(data);
            mPtrRecyclerView.stop();

            // 用户手动滑动加载更多更新数据时，需要检查是否该锁定加载更多
            boolean normalCanLoadMore = mRecyclerViewAdapter.getItemCount() < TOTAL_NORMAL_COUNT;
            canLoadMore(normalCanLoadMore && isPageCanLoadMore());
        }
    }

    @Override
    public void onRefreshUpdateData(List<T> data) {
        mLoadingView.setVisibility(View.GONE);
        mPtrRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerViewAdapter.refreshData(data);
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
        boolean normalCanLoadMore = mRecyclerViewAdapter.getItemCount() < TOTAL_NORMAL_COUNT;
        canLoadMore(normalCanLoadMore && isPageCanLoadMore());
        isErrorAgain = false;
    }

    @Override
    public void onRefreshFail() {
        onShowError();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateVisibility() {
        if (getParentFragment() == null) {
            return;
        }
        if (!(getParentFragment() instanceof AcgBaseCompatFragment)) {
            return;
        }

        // True only when this page is the selected one, not hidden, resumed, and its parent
        // fragment reports itself visible.
        boolean currentVisible = getUserVisibleHint() && !isHidden() &&
                isResumed() && ((AcgBaseCompatFragment) getParentFragment()).isVisible;
        // Only a real change goes on, so repeated calls from the parent send one page pingback
        // each time the page becomes visible.
        if (currentVisible == isVisible) {
            return;
        }
        isVisible = currentVisible;
        onFragmentVisibilityChanged(currentVisible);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean currentVisible) {
        super.onFragmentVisibilityChanged(currentVisible);
        if (currentVisible) {
            sendPagePingBack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the later steps use mPtrRecyclerView and mLoadingView;
        // the first request is sent last, once the adapter exists for its callbacks.
        initView(view);
        initRecyclerview();
        initLoadingView();
        onRefresh();
    }

    void initView(View view) {
        mPtrRecyclerView = view.findViewById(R.id.xlv_comiclist);
        mLoadingView = view.findViewById(R.id.loadView_comiclist);
    }

    protected void initRecyclerview() {
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPtrRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewAdapter = getAdapter();
        mPtrRecyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is off, so the first request comes from onViewCreated calling onRefresh.
        mPtrRecyclerView.setPullRefreshEnable(false);
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mPtrRecyclerView.setLoadView(mLoadingMoreView);
        mPtrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event re-checks whether the end is near; repeated triggers are
                // absorbed by the presenter's in-flight flag.
                preLoadData();
            }
        });

        // The skeleton screen covers the content view with 30 placeholder rows;
        // onRefreshUpdateData hides it and the retry click shows it again.
        if (mPtrRecyclerView.getContentView() != null) {
            RecyclerSkeletonScreen.Builder builder = new RecyclerSkeletonScreen.Builder(mPtrRecyclerView.getContentView());
            builder.setAdapter(mRecyclerViewAdapter);
            builder.setSkeletonAdapter(new SkeletonBaseRankAdapter());
            builder.setItemCount(30);
            builder.setShimmerColorRes(R.color.color_skeleton_shimmer);
            builder.setShimmer(true);
            builder.setShimmerDuration(1200);
            builder.setShimmerAngle(10);

            mSkeletonScreen = builder.build();
        }
    }

    protected abstract BaseRankRecyclerViewAdapter getAdapter();

    protected abstract boolean isPageCanLoadMore();

    protected void preLoadData() {
        if (mPtrRecyclerView == null) {
            return;
        }
        if (!isPageCanLoadMore()) {
            return;
        }
        // 获取recyclerview中的item总数
        int totolCount = RecyclerViewUtils.getTotalItemCount(mPtrRecyclerView.getContentView());
        if (totolCount <= 0) {
            return;
        }
        // 获取当前展示的最后一个item位置（注意当前加载更多的loadview时也属于当前显示的item，存在偏差）
        int lastPosition = mPtrRecyclerView.getLastVisiblePosition();

        // With 18 items and an offset of 5, loading starts once the last visible position reaches
        // 13.
        if (lastPosition >= totolCount - PRE_LOAD_OFFSET) {
            if (isResumed() && totolCount < TOTAL_NORMAL_COUNT) {
                if (mPresenter != null) {
                    mPresenter.onLoadMoreData();
                }
            }
        }
    }

    void initLoadingView() {
        mLoadingView.setWeakLoading(true);
        mLoadingView.setOnClickListener(view -> {
            // Without a network the placeholders stay hidden, yet the request is still sent, so a
            // failure leads back to onShowError.
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                mLoadingView.showLoading();
                mPtrRecyclerView.setVisibility(View.VISIBLE);
                if (mSkeletonScreen != null) {
                    mSkeletonScreen.show();
                }
            }
            mPresenter.onRefreshData();
        });
    }

    public void onShowError() {
        mLoadingView.setVisibility(View.VISIBLE);

        // Offline uses load type 2 and shows the repeat-failure toast from the second failure in a
        // row; any other failure uses type 3.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            if (isErrorAgain) {
                ToastUtils.showRes(getActivity(), R.string.load_failed_again_toast);
            }
            mLoadingView.setLoadType(2);
        } else {
            mLoadingView.setLoadType(3);
        }
        isErrorAgain = true;
        // 不显示PtrRecyclerView
        mPtrRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefreshData();
    }

    @Override
    public void onLoadMore() {
        // Callback from the list's load footer; it applies the same page check as preLoadData, but
        // not the item limit.
        if (isPageCanLoadMore()) {
            mPresenter.onLoadMoreData();
        }
    }

    @Override
    public void onLoadMoreFial() {
        // Ends the footer's loading state; the presenter sets its page number back after this
        // call.
        mPtrRecyclerView.stop();
    }

    protected void canLoadMore(boolean can) {
        mPtrRecyclerView.setPullLoadEnable(can);
        mLoadingMoreView.showNoMore(!can);
    }

    @Override
    public void sendPagePingBack() {
        mPresenter.sendPagePingback();
    }

    @Override
    public void onItemClicked(T data, int pos) {
        // pos is passed as given; the presenter adds one for the pingback.
        mPresenter.sendClickPingback(pos);
    }
}
