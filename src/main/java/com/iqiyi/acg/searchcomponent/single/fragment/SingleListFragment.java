/*
 * Shows one search tab's results as a list, taking its data from one of two sources in the shared
 * ComicSingleViewModel depending on the tab type. Tabs of type 1 observe the tracker's primary or
 * secondary LiveData, chosen by category, and load once. Tabs of type 2 observe the repository's
 * result LiveData and the query LiveData; a new keyword triggers a reload, and scrolling to the
 * bottom loads more pages. Selection toggles elsewhere trigger a full adapter refresh here, and
 * the tab itself is kept in saved state so that a recreated page knows which tab it shows.
 */
package com.iqiyi.acg.searchcomponent.single.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.single.SingleResultData;
import com.iqiyi.acg.searchcomponent.single.ComicSingleViewModel;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

import com.iqiyi.acg.runtime.basemodel.Resource;

import com.iqiyi.commonwidget.single.adapter.SingleHeaderBean;

public class SingleListFragment extends AcgBaseCompatFragment {
    private ComicSingleViewModel viewModel;
    private ConfigInfo.SearchTab searchTab;
    private LinearLayoutManager layoutManager;
    private CommonPtrRecyclerView listView;
    private CommonComicSingleAdapter adapter;
    private CommonLoadingWeakView footerLoadView;

    private LoadingView loadingView;

    /**
     * For the first tab the repository's grouped data replaces the list and paging is turned off;
     * when that data is null the list is left as it is. For other tabs an empty result shows the
     * empty state only on page 1, so an empty later page keeps the rows already loaded, and
     * hasMore controls whether paging stays enabled.
     */
    private void handleListResult(Resource<?> resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            if (viewModel.isFirstTab(searchTab)) {
                SingleResultData data = viewModel.getSearchRepository().getResultData();
                if (data == null || CollectionUtils.isEmpty(data.elements)) {
                    if (data != null) {
                        adapter.setGroupedData(null);
                        loadingView.setLoadType(1);
                    }
                } else {
                    clearBookTags(data.elements);
                    adapter.setGroupedData(data.elements);
                    loadingView.hideLoadingView();
                }
                finishLoading(false);
            } else {
                // resultLiveData is a single repository field, so every type-2 page's observer
                // fires on each emission and reads its own tab's state from the repository.
                List<SearchResultBean> data = viewModel.getSearchRepository().getResultList(searchTab);
                boolean hasMore = viewModel.getSearchRepository().hasMore(searchTab);
                int pageType = viewModel.getSearchRepository().getPage(searchTab);
                if (CollectionUtils.isEmpty(data)) {
                    if (pageType == 1) {
                        loadingView.setLoadType(1);
                    }
                } else {
                    clearBookTags(data);
                    adapter.setData(data);
                    loadingView.hideLoadingView();
                }

                finishLoading(hasMore);
            }
        } else if (resource.getStatus() == Status.ERROR) {
            showNetworkError();
        }
    }

    /**
     * A keyword equal to the one stored for this tab does nothing. A new view observing
     * queryLiveData receives the latest value, so returning to a page with the same keyword does
     * not reload it.
     */
    private void onKeywordChanged(String newKeyword) {
        String lastKeyword = viewModel.getSearchRepository().getKeyword(searchTab);
        if (!TextUtils.equals(lastKeyword, newKeyword)) {
            loadingView.setLoadType(0);
            viewModel.getSearchRepository().setKeyword(searchTab, newKeyword);
            viewModel.loadTabResults(searchTab);
        }
    }

    /**
     * Retry goes back to the source that this tab type loads from: type 2 uses the repository, and
     * every other type uses the tracker.
     */
    private void onRetry(View view) {
        if (searchTab.type == 2) {
            viewModel.loadTabResults(searchTab);
        } else {
            viewModel.getTracker().load(searchTab);
        }
    }

    /**
     * The count itself is not used; any toggle redraws all rows so that the selection marks
     * update.
     */
    private void onDataChanged(Integer selectedWorkCount) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The tab is set on the field directly, not in the Bundle, so onSaveInstanceState must store
     * it for recreation. A null arguments Bundle is replaced with an empty one.
     */
    public static SingleListFragment newInstance(int position, Bundle arguments, ConfigInfo.SearchTab tab) {
        Bundle bundle = arguments == null ? new Bundle() : arguments;
        SingleListFragment fragment = new SingleListFragment();
        fragment.searchTab = tab;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Load type 2 is used when no network is available and type 3 for any other error.
     */
    private void showNetworkError() {
        if (!NetUtils.isNetworkAvailable(getContext())) {
            loadingView.setLoadType(2);
        } else {
            loadingView.setLoadType(3);
        }
    }

    /**
     * Any exception thrown while applying the result is caught here; the adapter is notified and
     * the stack trace is printed.
     */
    private void handleResourceResult(Resource<?> resource) {
        try {
            if (resource.getStatus() == Status.SUCCESS) {
                List<SearchResultBean> data = viewModel.getTracker().getList(searchTab);
                if (CollectionUtils.isEmpty(data)) {
                    loadingView.setLoadType(1);
                } else {
                    adapter.setData(data);
                    loadingView.hideLoadingView();
                }
                finishLoading(false);
            } else if (resource.getStatus() == Status.ERROR) {
                showNetworkError();
            }
        } catch (Exception e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }


    private void initView(View view) {
        loadingView = view.findViewById(R.id.comic_single_loading);
        // Type 0 is shown until the first result arrives.
        loadingView.setLoadType(0);
        loadingView.setErrorListener(v -> onRetry(v));
        listView = view.findViewById(R.id.comic_single_list);

        layoutManager = new LinearLayoutManagerWorkaround(getActivity(),
                RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new CommonComicSingleAdapter(1, false);
        listView.setAdapter(adapter);
        footerLoadView = new CommonLoadingWeakView(getContext());
        listView.setLoadView(footerLoadView);
        // Pull-to-refresh is off and only loading more at the bottom is used. onRefresh is
        // therefore left empty.
        listView.setPullRefreshEnable(false);
        listView.setEnableScrollAfterDisabled(true);
        listView.setFlyingLoadEnable(true);

        listView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                viewModel.loadTabResults(searchTab);
            }
        });

        adapter.setListener(new CommonComicSingleAdapter.ItemClickListener() {
            @Override
            public void onSelectClick(View view, SearchResultBean item, int position) {
                viewModel.toggleSelection(searchTab, item, position);
            }

            @Override
            public void onHeaderMoreClick(View view, SingleHeaderBean item) {
                // Header type 1 sets the page index to 2, and any other header type sets it to 1.
                viewModel.setPageIndex(item.headerType == 1 ? 2 : 1);
            }

            @Override
            public void onItemClick(View view, SearchResultBean item) {
                viewModel.onResultClick(item, item.business);
            }

            @Override
            public void onDeleteClick(View view, SearchResultBean item) {
            }

            @Override
            public boolean isItemSelected(SearchResultBean item) {
                return ComicSingleViewModel.selectedWorks.containsKey("" + item.bookId);
            }
        });
    }

    private void initViewModel() {
        if (searchTab.type == 1) {
            observeCategory();
        } else if (searchTab.type == 2) {
            observeTabData();
        }
        // Registered for every tab type, so selection changes redraw this page whichever source
        // feeds it.
        viewModel.toggledIndexLiveData.observe(getViewLifecycleOwner(), integer -> onDataChanged(integer));
    }

    /**
     * Each result's book tag is switched off before the list is shown. Null or empty lists are
     * skipped.
     */
    private void clearBookTags(List<SearchResultBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (SearchResultBean result : data) {
            result.showBookTag = false;
        }
    }

    private void observeCategory() {
        // categories 1 and 2 share one data source, all others use the second one
        if (searchTab.category == 1 ||
                searchTab.category == 2) {
            viewModel.getTracker().primaryLiveData.observe(getViewLifecycleOwner(), resource -> handleResourceResult(resource));
        } else {
            viewModel.getTracker().secondaryLiveData.observe(getViewLifecycleOwner(), resource -> handleResourceResult(resource));
        }
        // The load is started after observing, so its result reaches the observer that was just
        // registered.
        viewModel.getTracker().load(searchTab);
    }

    private void observeTabData() {
        // Both observers are bound to the view's lifecycle, so they are removed when the pager
        // destroys the page's view and added again when it is recreated.
        viewModel.getSearchRepository().resultLiveData.observe(getViewLifecycleOwner(), resource -> handleListResult(resource));
        // The owner is the page view, so this observer stays active for the page view's lifetime.
        viewModel.queryLiveData.observe(getViewLifecycleOwner(), s -> onKeywordChanged(s));
    }

    /**
     * Public and called from result handlers, so it checks for null views. hasMore set to false
     * shows the no-more footer and disables loading more at the bottom.
     */
    public void finishLoading(boolean hasMore) {

        if (footerLoadView != null) {
            footerLoadView.showNoMore(!hasMore);
        }
        if (listView != null) {
            listView.setPullLoadEnable(hasMore);
            listView.stop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_single_list_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page recreated by the pager loses the field set in newInstance, so the tab comes back
        // from the state saved under "SAVE_TAB_KEY".
        if (savedInstanceState != null) {
            searchTab = (ConfigInfo.SearchTab) savedInstanceState.getSerializable("SAVE_TAB_KEY");
        }
        viewModel = new ViewModelProvider(requireActivity()).get(ComicSingleViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("SAVE_TAB_KEY", searchTab);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViewModel();
    }
}
