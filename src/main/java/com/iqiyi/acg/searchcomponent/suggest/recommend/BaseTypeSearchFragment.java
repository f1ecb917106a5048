/*
 * Drives a paged list page backed by a presenter. onViewCreated binds the views, sets up the list,
 * the retry view and a skeleton placeholder, then asks for the first page. The presenter answers
 * through the BaseTypeSearchView callbacks, which fill the subclass adapter, hide the skeleton and
 * switch the load-more footer on or off. More pages come from the footer or from preLoadData while
 * scrolling, only while the subclass allows paging and the list is below 44. A failed first load
 * swaps the list for a retry view.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.common.RecyclerSkeletonScreen;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 搜索推荐同类型本页
 */
public abstract class BaseTypeSearchFragment<T> extends AcgBaseCompatMvpFragment<BaseTypeSearchPresenter>
        implements BaseTypeSearchView<List<T>>,
        PtrAbstractLayout.OnRefreshListener, BaseSearchRRecyclerViewAdapter.SearchRecyclerViewAdapterCallback<T> {

    /**
     * 是否是连续两次错误
     */
    protected boolean isErrorAgain=false;
    /**
     * How many items before the end scrolling starts the next request.
     */
    public static final int PRE_LOAD_OFFSET = 5;
    protected CommonPtrRecyclerView mPtrRecyclerView;
    protected LoadingView mLoadingView;
    protected BaseSearchRRecyclerViewAdapter mRecyclerViewAdapter;
    private RecyclerSkeletonScreen mSkeletonScreen;
    private LinearLayoutManager mLinearLayoutManager;
    private CommonLoadingWeakView mLoadingMoreView;


    /** 超过44，拒绝加载*/
    private static final int TOTAL_NORMAL_COUNT = 44;

    public BaseTypeSearchFragment() {
    }

    /**
     * Keeps the pull-load switch and the footer's no-more state opposite to each other.
     */
    protected void canLoadMore(boolean canLoadMore) {
        mPtrRecyclerView.setPullLoadEnable(canLoadMore);
        mLoadingMoreView.setNoMore(!canLoadMore);
    }

    /**
     * A tap always asks for a fresh first page. Only with a network does it first bring back the
     * list and skeleton; offline, the error view stays up.
     */
    void initLoadingView() {
        mLoadingView.setWeakLoading(true);
        mLoadingView.setOnClickListener((view) -> {
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                mLoadingView.hideLoading();
                mPtrRecyclerView.setVisibility(View.VISIBLE);
                if (mSkeletonScreen != null) {
                    mSkeletonScreen.show();
                }
            }
            mPresenter.onRefreshData();
        });
    }

    /**
     * Pull-to-refresh is off; more pages come through the footer and the scroll listener. The
     * skeleton is built only when the list has a content view, so mSkeletonScreen can stay null
     * and is checked before each use.
     */
    protected void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPtrRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerViewAdapter = getAdapter();
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setPullRefreshEnable(false);

        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mPtrRecyclerView.setLoadView(mLoadingMoreView);

        mPtrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event; the presenter's loading flag drops repeat calls
                // while a request is open.
                preLoadData();
            }

        });

        if (mPtrRecyclerView.getContentView() != null) {
            RecyclerSkeletonScreen.Builder builder = new RecyclerSkeletonScreen.Builder(mPtrRecyclerView.getContentView());
            builder.setAdapter(mRecyclerViewAdapter);

            builder.setSkeletonAdapter(new SkeletonBaseSearchAdapter());
            builder.setShimmer(DeviceCompat.isAllowedDevice());

            builder.setShimmerAngle(30);
            builder.setShimmerColorRes(R.color.color_skeleton_shimmer);
            builder.setFreezeOnShow(true);
            builder.setShimmerDuration(1200);
            builder.setItemCount(10);
            mSkeletonScreen = builder.build();
        }
    }

    /**
     * When false, neither the footer nor preloading requests more.
     */
    protected abstract boolean isPageCanLoadMore();

    protected abstract BaseSearchRRecyclerViewAdapter getAdapter();

    void initView(View inflate) {
        mPtrRecyclerView = inflate.findViewById(R.id.xlv_comiclist);
        mLoadingView = inflate.findViewById(R.id.loadView_comiclist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_search_fragment, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            sendPagePingBack();
        }
    }

    @Override
    public void onLoadMore() {
        if(isPageCanLoadMore()){
            mPresenter.onLoadMoreData();
        }
    }

    /**
     * Only stops the footer's loading state; rows already shown stay.
     */
    @Override
    public void onLoadMoreFail() {
        mPtrRecyclerView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefreshData();
    }

    @Override
    public void onRefreshFail() {
        onShowError();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the list with the loading view. With no network it uses load type 2, plus a toast
     * if the previous attempt also failed; otherwise it uses load type 3. The flag is set after
     * every error and cleared only by a successful refresh.
     */
    public void onShowError() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            if(isErrorAgain){
                ToastHelper.showToastRes(getActivity(), R.string.load_failed_again_toast);
            }
            mLoadingView.setLoadType(2);
        } else {
            mLoadingView.setLoadType(3);
        }
        isErrorAgain = true;
        mPtrRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Order matters: views are looked up first, the list and retry view are set up on them, and
     * only then is the first page requested.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecyclerView();
        initLoadingView();
        onRefresh();
    }

    /**
     * 预加载数据
     */
    protected void preLoadData() {
        if (mPtrRecyclerView == null) {
            return;
        }
        if(!isPageCanLoadMore()){
            return;
        }

        int totalCount = RecyclerViewUtils.getTotalItemCount(mPtrRecyclerView.getContentView());
        if (totalCount <= 0) {
            return;
        }
        // Example: with 20 items counted, a request goes out once the last visible position
        // reaches 15, and only while resumed and below 44.
        if (mPtrRecyclerView.getLastVisiblePosition() >= (totalCount - PRE_LOAD_OFFSET)
                && isResumed() && totalCount < TOTAL_NORMAL_COUNT) {
            if (mPresenter != null) {
                mPresenter.onLoadMoreData();
            }
        }
    }

    public String getRpage(){
        return "";
    }

    public String getRseat(){return "";}

    public String getBlock(){return "";}

    @Override
    public void sendPagePingBack() {
        mPresenter.sendPagePingback();
    }

    @Override
    public void onItemClicked(T data, int position) {
        //默认空实现
    }

    /**
     * An empty page changes nothing here. Load-more stays on while the adapter's row count, not
     * its item count, is under 44.
     */
    @Override
    public void onLoadMoreUpdateData(List<T> data) {
        if(!CollectionUtils.isEmpty(data)){
            mRecyclerViewAdapter.addData(data);
            mPtrRecyclerView.stop();
            canLoadMore(mRecyclerViewAdapter.getItemCount() < TOTAL_NORMAL_COUNT&&isPageCanLoadMore());
        }
    }

    /**
     * Shows the list, replaces the adapter data and hides the skeleton. It also resets the
     * repeated-error flag, so the next failure counts as a first one.
     */
    @Override
    public void onRefreshUpdateData(List<T> data) {
        mLoadingView.setVisibility(View.GONE);
        mPtrRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerViewAdapter.refreshData(data);
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
        canLoadMore(mRecyclerViewAdapter.getItemCount() < TOTAL_NORMAL_COUNT&&isPageCanLoadMore());
        isErrorAgain = false;
    }
}
