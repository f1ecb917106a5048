/*
 * Hosts a paged list of card contents fetched by a presenter. A shimmer skeleton covers the list
 * until the first result, and a loading view handles errors. Subclasses swap the adapter, layout
 * manager, skeleton item and presenter through overridable factories that may read the business
 * type. onCreate builds everything and starts the first refresh. The presenter then reports back
 * through the IMoreView callbacks, which hide the skeleton, fill or extend the adapter, and turn
 * load-more off once the server marks the last page.
 */
package com.iqiyi.acg.album.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.more.adapter.BaseMoreAdapter;
import com.iqiyi.acg.album.more.adapter.LinearMoreAdapter;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class MoreActivity extends AcgBaseCompatTitleBarActivity implements PtrAbstractLayout.OnRefreshListener, IMoreView{
    CommonPtrRecyclerView recyclerView;
    BaseMoreAdapter adapter;
    CommonLoadingWeakView loadView;
    LoadingView loadingView;
    MorePresenter presenter;
    SkeletonScreen skeletonScreen;
    /**
     * Business type from the intent, or -1 when the extra is absent. It stays 0 if there is no
     * intent.
     */
    int business;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the adapter, layout manager and skeleton factories called below
        // may read business.
        readBusinessType();
        setContentView(R.layout.album_more_activity);
        recyclerView = findViewById(R.id.recycler_container);
        loadingView = findViewById(R.id.loading_view);
        // The presenter has to exist before initData, whose onRefresh calls into it.
        initPresenter();
        initRecyclerView();
        initLoadingView();
        // showSkeleton binds to the adapter, so it has to follow initRecyclerView.
        showSkeleton();
        initData();
    }

    protected int getSkeletonItemLayout() {
        return R.layout.skeleton_activity_more_item;
    }

    private void readBusinessType() {
        if(getIntent() != null) {
            business = getIntent().getIntExtra("business", -1);
        }
    }

    protected BaseMoreAdapter getAdapter() {
        return new LinearMoreAdapter(this);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManagerWorkaround(this);
    }

    private void initData() {
        // A missing or empty title extra falls back to a fixed default title.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("专题精选");
        } else {
            setTitle(getIntent().getStringExtra("title"));
        }
        onRefresh();
    }

    public void initPresenter(){
        presenter = getPresenter();
        presenter.onInit(this);
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        loadView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadView);
        // Pull-to-refresh is off. Load-more is switched on later by refreshSuccess when more pages
        // exist.
        recyclerView.setPullRefreshEnable(false);
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
    }

    private void initLoadingView() {
        loadingView.setEmptyListener(retryListener);
        loadingView.setErrorListener(retryListener);
    }

    private void showSkeleton(){
        // The skeleton screen is built once, showing ten placeholder rows, and is reused when a
        // retry shows it again.
        if (skeletonScreen == null) {
            RecyclerViewSkeletonScreen.Builder skeletonBuilder = Skeleton.bind(recyclerView.getContentView());
            skeletonBuilder.adapter(adapter);
            skeletonBuilder.load(getSkeletonItemLayout());
            skeletonBuilder.shimmer(DeviceCompat.isAllowedDevice());
            skeletonBuilder.angle(30);
            skeletonBuilder.color(R.color.color_skeleton_shimmer);
            skeletonBuilder.frozen(true);
            skeletonBuilder.duration(1200);
            skeletonBuilder.count(10);
            skeletonScreen = skeletonBuilder.show();
        } else {
            skeletonScreen.show();
        }
        // Hides the loading view so the skeleton alone is visible while the request runs.
        loadingView.hideLoading();
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry refreshes only when the network is up. Otherwise it shows a toast and the
            // loading view stays as it is.
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                onRefresh();
                showSkeleton();
            } else {
                ToastHelper.showToastRes(getApplicationContext(),
                        R.string.loadingview_network_failed_try_later);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscriptions before dropping the reference.
        if(presenter!=null){
            presenter.onRelease();
            presenter = null;
        }
    }

    @Override
    public void onLoadMore() {
        presenter.LoadMoreData();
    }

    @Override
    public void onRefresh() {
        presenter.refreshData();
    }

    @Override
    public void refreshError() {
        skeletonScreen.hide();
        // Swaps the skeleton for the loading view with type 2. Both its empty and error listeners
        // retry.
        loadingView.setLoadType(2);
    }

    @Override
    public void refreshSuccess(CardContentBean bean) {
        skeletonScreen.hide();
        loadingView.hideLoading();
        // Replaces the list with the first page. The presenter only delivers pages whose contents
        // are non-empty.
        adapter.setData(bean.contents);
        loadView.setNoMore(bean.isEnd);
        // isEnd from the server both shows the no-more footer and stops further load-more calls.
        recyclerView.setPullLoadEnable(!bean.isEnd);
    }

    @Override
    public void loadMoreError() {
        // Only stops the footer. Items already shown stay, and load-more stays enabled, so the
        // user can try again.
        recyclerView.stop();
    }

    @Override
    public void loadMoreSuccess(CardContentBean bean) {
        // Appends the page after the items already shown.
        adapter.addData(bean.contents);
        recyclerView.stop();
        loadView.setNoMore(bean.isEnd);
        recyclerView.setPullLoadEnable(!bean.isEnd);
    }

    @Override
    public MorePresenter getPresenter() {
        long resourceId = 0;
        try {
            // A null intent, a missing extra or a non-numeric extra leaves the id at 0.
            resourceId = Long.parseLong(getIntent().getStringExtra("more_card_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MorePresenter(this, resourceId);
    }
}
