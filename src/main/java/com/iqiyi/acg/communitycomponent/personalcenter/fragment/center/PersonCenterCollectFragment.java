/*
 * Shows a user's collected items in a three-column grid, loaded page by page through the
 * presenter's loadCollect and filtered before display. requestData starts a load, and onDataLoaded
 * receives it. onDataLoaded strips some entries from the page, then replaces or appends the
 * adapter's data and sets isEnd from hasMore. coverTab is set by newInstance or restored in
 * onCreate, and it decides the request, the adapter, the title and how errors are shown.
 * setupRecyclerView must have created adapter before data arrives, because onDataLoaded drops any
 * page while adapter is null.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedOnScrollListener;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PersonalCollectAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalCenterPresenter;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.collection.BookshelfItemDecoration;
import com.iqiyi.dataloader.beans.PersonalCollectBean;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

import skeleton.SkeletonSettings;

public class PersonCenterCollectFragment extends AbsPersonCenterFragment {
    private GridLayoutManager layoutManager;
    /**
     * This fragment's own grid adapter; setupRecyclerView nulls the inherited baseAdapter, so
     * onDataLoaded and setupSkeleton use this field instead.
     */
    private PersonalCollectAdapter adapter;
    /**
     * The tab this page lists; when null, removeInvalidItems is skipped, refresh errors show
     * setEmptyState(true) and the title is empty.
     */
    private CoverTabBean coverTab;

    /**
     * coverTab is stored on the field, not in the arguments Bundle, so after the fragment is
     * recreated it returns only through onSaveInstanceState and onCreate.
     */
    public static PersonCenterCollectFragment newInstance(CoverTabBean coverTab) {
        PersonCenterCollectFragment fragment = new PersonCenterCollectFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.coverTab = coverTab;
        return fragment;
    }

    /**
     * isLoading is cleared before any check, so a response that is dropped for a finishing
     * activity still lets the next load start.
     */
    @Override
    public void onDataLoaded(boolean isRefresh, PersonalCollectBean collectBean) {
        isLoading = false;

        List<AcgCollectionPullBean> list = null;
        if (collectBean != null) {
            list = collectBean.content;
        }

        // Both filters change collectBean.content in place, and they run before the lifecycle
        // check below.
        if (coverTab != null) {
            removeInvalidItems(list);
        }
        removeSpecialItems(list);
        // Without an adapter or a live activity the filtered page is discarded and isEnd is left
        // unchanged.
        if (adapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            resetLoadState();
        }

        // A null page on refresh clears the grid and marks the end; a null page on load-more
        // leaves both the list and isEnd as they were.
        if (list == null) {
            if (isRefresh) {
                adapter.setData(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                adapter.setData(list);
            } else {
                adapter.appendData(list);
            }
            // Only a non-null page updates isEnd, taken as the inverse of hasMore.
            isEnd = !collectBean.hasMore;
        }
    }

    /**
     * Removes every entry whose business is "4", "7" or "8". Matches are gathered in removeList
     * first, so the list is not changed while it is being iterated.
     */
    private void removeSpecialItems(List<AcgCollectionPullBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<AcgCollectionPullBean> removeList = new ArrayList<>();
        for (AcgCollectionPullBean bean : list) {
            if (TextUtils.equals(bean.business, "7") || TextUtils.equals(bean.business, "8")
                || TextUtils.equals(bean.business, "4")) {
                removeList.add(bean);
            }
        }

        list.removeAll(removeList);
    }

    /**
     * Example on the owner's page: A (business "1", status 0) is removed, B (business "7", status
     * 0) is kept with availableStatus set to 1, and C (status 1) is skipped, giving [B, C].
     * removeSpecialItems then drops B, leaving [C]. On another user's page, A is kept instead.
     */
    public void removeInvalidItems(List<AcgCollectionPullBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<AcgCollectionPullBean> removeList = new ArrayList<>();
        for (AcgCollectionPullBean bean : list) {
            // Entries already marked available are never removed here.
            if (bean.availableStatus == 1) {
                continue;
            }

            // 检查字段，对不可见内容进行状态设置或删除
            if (checkCollectionBean(bean)) {
                removeList.add(bean);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * A true result removes the entry. Business "4", "7" or "8" is kept and marked availableStatus
     * 1; any other entry is removed only when isSelfPage is true.
     */
    private boolean checkCollectionBean(AcgCollectionPullBean bean) {
        if (TextUtils.equals(bean.business, "4") || TextUtils.equals(bean.business, "7")
            || TextUtils.equals(bean.business, "8")) {
            bean.availableStatus = 1;
            return false;
        }

        return isSelfPage();
    }

    /**
     * Only refresh failures change the view; a failed load-more just clears isLoading. An
     * ApiException with code "A00004", or a null coverTab, gives setEmptyState(true). Any other
     * error under a tab gives setEmptyState(false).
     */
    @Override
    public void onLoadError(boolean isRefresh, Throwable e) {
        isLoading = false;

        if (isRefresh) {
            if (e instanceof ApiException && TextUtils.equals(((ApiException) e).getErrorCode(), "A00004")) {
                setEmptyState(true);
            } else if (coverTab != null) {
                setEmptyState(false);
            } else {
                setEmptyState(true);
            }
        }
    }

    /**
     * The base request logic runs before the presenter call, which passes coverTab so the load is
     * scoped to this tab.
     */
    @Override
    public void requestData(boolean isRefresh) {
        super.requestData(isRefresh);
        mPresenter.loadCollect(userId, coverTab, isRefresh);
    }

    @Override
    public void onPinResult(FeedModel feedModel, boolean isPin, boolean success) {

    }

    @Override
    public PersonalCenterPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public String getTitle() {
        return coverTab == null ? "" : coverTab.title;
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    protected void setupRecyclerView() {
        // Clearing baseAdapter keeps the base class from using its own list adapter on this grid.
        baseAdapter = null;

        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // The five spacing values are given in dp and converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(
                new BookshelfItemDecoration(DensityUtils.dpToPx(getContext(), 12.0F),
                        DensityUtils.dpToPx(getContext(), 4.0F),
                        DensityUtils.dpToPx(getContext(), 16.0F),
                        DensityUtils.dpToPx(getContext(), 16.0F),
                        DensityUtils.dpToPx(getContext(), 87.0F)));

        recyclerView.setNestedScrollingEnabled(true);

        // The listener tracks the grid's layoutManager and calls onLoadMore when it decides that
        // more items are needed.
        FeedOnScrollListener onScrollListener = new FeedOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                PersonCenterCollectFragment.this.onLoadMore();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
        // The adapter is built with coverTab, so coverTab has to be set before the view is set up.
        adapter = new PersonalCollectAdapter(coverTab);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupSkeleton() {
        // The loading placeholder is bound to this fragment's adapter field, not to baseAdapter.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.skeleton_personalcenter_feed)
                .q(SkeletonSettings.get())
                .k(30)
                .color(R.color.community_personalcenter_skeleton_shimmer_color)
                .n(1200)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabType = 4;

        if (getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity) getActivity()).getUserId();
        }

        // This restores the tab that newInstance set, using the same key that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            coverTab = (CoverTabBean) savedInstanceState.getSerializable("save_tab_key");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("save_tab_key", coverTab);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
