/*
 * Shows the comics of one tag in a three-column grid, driven by a ComicInfoViewModel scoped to the
 * host activity, so the fragment and that activity share one instance. Refresh emissions replace
 * the list and jump to the top, load-more emissions append, and status emissions switch between
 * the skeleton placeholder and the loading/error view. When scrolling stops after a downward move,
 * more items are requested. Every scroll event also collects the on-screen items for the show
 * pingback. Views must exist before the view model is observed, because the observers touch
 * adapter and recyclerView.
 */
package com.iqiyi.acg.comichome.tag.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.ComicInfoItemDecoration;
import com.iqiyi.acg.comichome.tag.ComicItemClickListener;
import com.iqiyi.acg.comichome.tag.adapter.ComicInfoAdapter;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.acg.comichome.tag.viewmodel.ComicInfoViewModel;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;

import java.util.ArrayList;
import java.util.List;

public class ComicInfoListFragment extends AcgBaseCompatFragment implements ComicItemClickListener {
    /**
     * Obtained with getActivity() as owner, so tagId, tag name and tag key come from whatever the
     * host activity set on the same instance.
     */
    private ComicInfoViewModel viewModel;
    private LoadingView loadingView;
    /**
     * Placeholder laid over loadingView; it is shown while status is LOADING and hidden on SUCCESS
     * or ERROR.
     */
    private SkeletonScreen skeletonScreen;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ComicInfoAdapter adapter;

    // Whether the last scroll moved downward; more items are loaded only then
    private boolean scrollDown = true;

    /**
     * Does nothing until initLoadingView has assigned the view.
     */
    private void hideLoadingView() {
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used on Status.ERROR; the error listener set in initLoadingView handles the retry tap.
     */
    private void showLoadErrorType() {
        if (loadingView == null) {
            return;
        }

        loadingView.setLoadType(3);
    }

    private void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.loadingView_tag_list_fragment);
        loadingView.setErrorListener(v -> {
            // A retry only happens with a network; otherwise the user gets a toast and the error
            // state stays.
            if (NetUtils.isNetworkAvailable(getContext())) {
                // Re-requests the tag id the view model currently holds, not one stored in this
                // fragment.
                viewModel.refreshTag(viewModel.tagId);
            } else {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_tag_list_fragment);

        layoutManager = new GridLayoutManager(getContext(), 3);
        // Every position takes one of the three spans, so for example seven items fill rows of 3,
        // 3 and 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Four spacing values given in dp and converted to pixels for the device density before
        // being handed to the decoration.
        ComicInfoItemDecoration itemDecoration = new ComicInfoItemDecoration(DisplayUtils.dpToPxSafe(getContext(), 12f),
                DisplayUtils.dpToPxSafe(getContext(), 3f), DisplayUtils.dpToPxSafe(getContext(), 5f),
                DisplayUtils.dpToPxSafe(getContext(), 10f));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is requested only when scrolling settles after a downward or zero-distance
                // move, so scrolling back up and stopping loads nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollDown) {
                    viewModel.loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy of 0 counts as downward, which keeps the flag set for scroll callbacks that
                // report no movement.
                scrollDown = dy >= 0;

                // Runs on every scroll callback, so the same items are collected again and again
                // while they stay visible.
                pingbackShow();
            }
        });

        adapter = new ComicInfoAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initSkeletonView() {
        // Binds to loadingView, so initLoadingView must run before this; show() puts the
        // placeholder up at once, before any status arrives.
        ViewSkeletonScreen.Builder skeletonBuilder = Skeleton.bind(loadingView);
        skeletonBuilder.load(R.layout.skeleton_classify_list);
        // Shimmer animation only on devices DeviceCompat allows; elsewhere the placeholder is
        // static.
        skeletonBuilder.shimmer(DeviceCompat.isAllowedDevice());
        skeletonBuilder.color(R.color.white);
        skeletonBuilder.angle(30);
        skeletonBuilder.duration(800);
        skeletonScreen = skeletonBuilder.show();
    }

    /**
     * Order matters: the skeleton binds to loadingView, and the observers added later use the
     * adapter and recyclerView created here.
     */
    private void initView(View rootView) {
        initRecyclerView(rootView);
        initLoadingView(rootView);
        initSkeletonView();
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory());
        viewModel = viewModelProvider.get(ComicInfoViewModel.class);

        // A refresh means a new or reloaded tag, so the grid returns to the first item instead of
        // keeping the old scroll offset.
        viewModel.getRefreshLiveData().observe(getViewLifecycleOwner(), comicList -> {
            adapter.refreshList(comicList);
            recyclerView.scrollToPosition(0);
        });
        viewModel.getLoadMoreLiveData().observe(getViewLifecycleOwner(), comicList -> adapter.addList(comicList));
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), status -> {
            // A null status is ignored, as is any status arriving before the skeleton exists.
            if (status == null || skeletonScreen == null) {
                return;
            }

            // SUCCESS only hides the skeleton, LOADING also hides the loading view, and ERROR
            // hides the skeleton and switches the loading view to its error type.
            if (status == Status.SUCCESS) {
                skeletonScreen.hide();
            } else if (status == Status.LOADING) {
                skeletonScreen.show();
                hideLoadingView();
            } else if (status == Status.ERROR) {
                skeletonScreen.hide();
                showLoadErrorType();
            }
        });
    }

    // Collects the items currently visible on screen for the show pingback
    private void pingbackShow() {
        if (layoutManager != null && adapter != null && viewModel != null) {
            // Adapter positions of the first and last visible items; NO_POSITION appears when
            // nothing is laid out, for example with an empty list.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                return;
            }

            Rect rect = new Rect();
            List<ComicInfoBean.ComicListBean> tagDataList = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                // Children are indexed from the first visible item, so with first = 6 and last =
                // 11 the loop reads children 0 to 5.
                View childView = layoutManager.getChildAt(i - first);
                // getGlobalVisibleRect returns false for a child with no area on screen, so only
                // at least partly visible items are collected.
                if (childView != null && childView.getGlobalVisibleRect(rect)) {
                    ComicInfoBean.ComicListBean tagData = adapter.getItem(i);
                    if (tagData != null) {
                        // Stamping the index here is what later gives the reader click and the
                        // show pingback their position.
                        tagData.position = i;
                        tagDataList.add(tagData);
                    }
                }
            }

            // Each scroll event passes the whole current batch, so an item appears in many batches
            // while it stays on screen.
            viewModel.filterDuplicates(tagDataList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment_tag_info_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views first, then observers, because the observers use the adapter and recyclerView
        // created in initView.
        initView(view);

        initViewModel();
    }

    @Override
    public void onComicItemClick(ComicInfoBean.ComicListBean tagData) {
        // Items without an id cannot open the reader and are ignored.
        if (tagData == null || TextUtils.isEmpty(tagData.getId())) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMIC_ID", tagData.getId());
        // Tag id, tag name, tag key and the 0-based position are passed along with the comic id
        // for the reader page.
        bundle.putString(RPageRegistry.readSource, viewModel.tagId);
        bundle.putString(RPageRegistry.rpageValue, viewModel.getTagName());
        bundle.putString(RPageRegistry.blockValue, viewModel.getTagKey());
        bundle.putString(RPageRegistry.rseatValue, String.valueOf(tagData.position));
        Router.route(getContext(), "comic_reader", bundle);
    }
}
