/*
 * Shows a comic's episode catalog inside a DetailPopupView as a pull-to-refresh list that pages in
 * both directions through ComicCatalogController. Results come back through onCatalogLoaded or
 * onCatalogLoadFailed into setCatalogList, which merges each page into episodes. The first and
 * last entries of episodes then become the anchors for the next page requests. The list can switch
 * between normal and reversed order and between a linear list and a four-column grid; when
 * reversed, positions are mirrored between episodes and the adapter. Every request path returns
 * early until setComicId has created the controller, after which setProgress or showContent start
 * the first load.
 */
package com.iqiyi.acg.comic.cdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.adapter.PopupCatalogRecyclerAdapter;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import android.util.Range;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.DetailPopupView;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.PtrSimpleRecyclerViewWorkaround;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class ComicDetailPopupCatalogView extends DetailPopupView implements ComicCatalogController.CatalogLoadCallback, PopupCatalogRecyclerAdapter.CatalogClickListener, PtrAbstractLayout.OnRefreshListener {
    /**
     * Compared in setComicId and setCurrentComicId, so passing the same id again resets nothing.
     */
    private String comicId;
    /**
     * Set by setProgress; requestCatalog loads around this episode only when targetProgress is at
     * least 0, so the initial -1 means no known progress.
     */
    private String targetEpisodeId;
    private int targetProgress = -1;
    /**
     * Id and order of the last entry in episodes, refreshed after every successful merge and used
     * as the anchor for loading past the end.
     */
    private String lastEpisodeId;
    private int lastEpisodeOrder = -1;
    /**
     * Id and order of the first entry in episodes, the anchor for loading before the start and for
     * the full reload in loadMoreCatalog.
     */
    private String firstEpisodeId;
    private int firstEpisodeOrder = -1;
    private int totalEpisode;
    /**
     * Both managers are kept so animateIn can swap them without rebuilding either one.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    protected View catalogReverseIcon;
    protected TextView catalogOrderText;
    PtrSimpleRecyclerView recyclerView;
    private ComicCatalogController catalogController;
    private PopupCatalogRecyclerAdapter adapter;
    /**
     * Every episode loaded so far; while it is empty, the next successful result is treated as the
     * first page.
     */
    private List<EpisodeItem> episodes = new ArrayList<>();
    /**
     * Starts true so the first request loads from the list edge rather than around the reading
     * progress; requestCatalog clears it after one such load.
     */
    private boolean forceReload = true;
    private boolean reversed = false;
    private boolean gridMode = false;
    /**
     * True until a successful load has scrolled to the target episode once; resetCatalog and
     * setCurrentComicId set it again.
     */
    private boolean pendingScroll = true;
    /**
     * Set by the scroll listener before it pages and cleared at the top of setCatalogList, so
     * scrolling starts only one request at a time.
     */
    private boolean loading = false;
    /**
     * catalogCallback receives clicks and visibility; catalogCallback2 receives order, locate,
     * close and dismiss events.
     */
    private CatalogItemCallback catalogCallback;
    private ReverseCallback catalogCallback2;
    /**
     * Whether a layout switch should jump back to the target episode; toggleOrder clears it,
     * resetCatalog and setCurrentComicId set it.
     */
    private boolean needsLocate = true;
    private int comicType;
    /**
     * Cleared by setLoadStatus when a page comes back empty at that edge, which stops the scroll
     * listener from requesting in that direction.
     */
    private boolean hasMoreBottom = true;
    private boolean hasMoreTop = true;
    /**
     * Adapter positions already reported as visible; the starting (-1, -1) makes the first pass
     * report every visible position.
     */
    private Range<Integer> visibleRange = new Range<>(-1, -1);

    public ComicDetailPopupCatalogView(Context context) {
        this(context, null);
    }

    public ComicDetailPopupCatalogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so setupView runs after the DetailPopupView constructor.
     */
    public ComicDetailPopupCatalogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * The order views are found before updateOrderView, which dereferences them; the list is built
     * in code rather than found in the layout.
     */
    private void initViews(Context context) {
        catalogOrderText = findViewById(R.id.catalogListReverse);
        catalogReverseIcon = findViewById(R.id.catalogReverseIcon);
        recyclerView = new PtrSimpleRecyclerViewWorkaround(context);
        recyclerView.getContentView().setNestedScrollingEnabled(false);
        updateOrderView();
    }

    private void setupView(Context context) {
        initViews(context);
        lastUpdateStatusLayout.setVisibility(VISIBLE);
        gridBtnLayout.setVisibility(VISIBLE);

        setOnReserveClickListener(v -> toggleOrder());

        setOnGridClickListener(v -> animateIn());

        // A host activity that implements the callbacks gets them without further setup; since
        // ReverseCallback extends CatalogItemCallback, such a host is registered for both.
        if (context instanceof CatalogItemCallback) {
            setCatalogViewCallback((CatalogItemCallback) context);
        }

        if (context instanceof ReverseCallback) {
            setCatalogViewCallback2((ReverseCallback) context);
        }

        adapter = new PopupCatalogRecyclerAdapter(this);
        adapter.setOrder(reversed);
        linearLayoutManager = new LinearLayoutManagerWorkaround(context);
        // The grid has four columns; the linear manager is installed first because gridMode starts
        // false.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull gestures call this view's onRefresh and onLoadMore, the same entry points the
        // scroll listener uses.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setAnimColor(0xFF8A61FF);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null && gridLayoutManager != null && ComicDetailPopupCatalogView.this.recyclerView != null) {
                    int lastVisibleItem;
                    int firstVisibleItem;
                    int totalItemCount = gridMode ? gridLayoutManager.getItemCount() : linearLayoutManager.getItemCount();
                    // Scrolling down with fewer than 10 items after the last visible one loads the
                    // next page; for example 50 items with position 42 last visible leaves 8, so
                    // onLoadMore runs.
                    if (dy > 0) {
                        lastVisibleItem = ComicDetailPopupCatalogView.this.recyclerView.getLastVisiblePosition();

                        if (!loading && hasMoreBottom && (totalItemCount - lastVisibleItem) < 10) {
                            loading = true;
                            onLoadMore();
                        }
                    } else if (dy < 0) {
                        firstVisibleItem = ComicDetailPopupCatalogView.this.recyclerView.getFirstVisiblePosition();

                        // Scrolling up within the first 10 positions loads the page before;
                        // loading stays true until setCatalogList clears it.
                        if (!loading && hasMoreTop && firstVisibleItem < 10) {
                            loading = true;
                            onRefresh();
                        }
                    }
                    updateActionView();
                    reportVisibleItems();
                }
            }
        });

        addContentView(recyclerView);
    }

    /**
     * Does nothing until setComicId has created the controller.
     */
    private void requestCatalog() {
        if (catalogController == null) {
            return;
        }

        // Load around the reading progress unless a load from the list edge is forced
        if (!forceReload && !TextUtils.isEmpty(targetEpisodeId) && targetProgress >= 0) {
            catalogController.loadCatalog(targetEpisodeId, targetProgress, 0);
        } else {
            forceReload = false;
            // Edge load: reversed starts from totalEpisode with code 1, normal from 0 with code 2,
            // the codes loadEpisodes uses before the first and after the last episode.
            catalogController.loadCatalog(null, reversed ? totalEpisode : 0, reversed ? 1 : 2);
        }
    }

    /**
     * Sets the container's top margin to 176/750 of the screen width, e.g. 253 px on a 1080 px
     * screen, and returns this for chaining; with no container or params nothing changes.
     */
    public ComicDetailPopupCatalogView setupContentMargin() {
        View contentViewContainer = findViewById(R.id.contentViewContainer);
        if (contentViewContainer == null) {
            return this;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentViewContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = (int)(ScreenUtils.getScreenWidth() / 750f * 176);
            contentViewContainer.setLayoutParams(layoutParams);
        }

        return this;
    }

    /**
     * The icon is selected in normal order, and the label shows the text for the current order.
     */
    private void updateOrderView() {
        catalogReverseIcon.setSelected(!reversed);
        catalogOrderText.setText(reversed ? "倒序" : "正序");
    }

    /**
     * Reports pendingScroll without changing anything.
     */
    public boolean markShown() {
        return pendingScroll;
    }

    @Override
    public void showContent() {
        super.showContent();

        // Opening the popup with nothing loaded retries the initial request.
        if (CollectionUtils.isEmpty(episodes)) {
            retryLoad();
        }
    }

    /**
     * With episodes loaded, reloads from the first episode for the current list size; -1 is the
     * event on which setCatalogList replaces episodes instead of adding to them.
     */
    public void loadMoreCatalog() {
        if (catalogController == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(episodes) && !TextUtils.isEmpty(firstEpisodeId)) {
            catalogController.reloadCatalog(firstEpisodeId, firstEpisodeOrder, episodes.size() - 1, -1);
        } else {
            requestCatalog();
        }
    }

    @Override
    public void retryLoad() {
        super.retryLoad();
        requestCatalog();
    }

    /**
     * Both controller outcomes go through setCatalogList, where a null catalog means failure.
     */
    @Override
    public void onCatalogLoaded(ComicCatalog catalog, int event) {
        setCatalogList(catalog, event);
    }

    @Override
    public void onCatalogLoadFailed(int event) {
        setCatalogList(null, event);
    }

    @Override
    public void onCatalogItemClick(int position, EpisodeItem item) {
        // Items with authStatus 4 only show a toast; the click is not passed on.
        if (item != null && item.authStatus == 4) {
            ToastHelper.showToast(getContext(), "作品已下架，未购买的章节无法阅读");
            return;
        }
        if (catalogCallback != null) {
            catalogCallback.onCatalogItemClick(position, item);
        }
    }

    @Override
    protected void onLocateClicked() {
        // Jumps to the target, hides the locate button until updateActionView shows it again, and
        // informs catalogCallback2.
        super.onLocateClicked();
        scrollToTargetEpisode();
        hideLocateButton();
        if (catalogCallback2 != null) {
            catalogCallback2.onLocateClick();
        }
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (catalogCallback2 != null) {
            catalogCallback2.onCatalogCloseClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the controller and drops callbacks, adapter and list after detach; the posted
        // scroll in scrollToTargetEpisode checks recyclerView for null because of this.
        super.onDetachedFromWindow();

        if (catalogController != null) {
            catalogController.release();
        }
        catalogCallback = null;
        catalogCallback2 = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
    }

    /**
     * In normal order the bottom holds later episodes, so more are loaded after the last;
     * reversed, the bottom holds earlier ones, so loading goes before the first.
     */
    @Override
    public void onLoadMore() {
        if (reversed) {
            loadEpisodes(false);
        } else {
            loadEpisodes(true);
        }
    }

    @Override
    public void onRefresh() {
        if (reversed) {
            loadEpisodes(true);
        } else {
            loadEpisodes(false);
        }
    }

    /**
     * Pages from the current anchors: after lastEpisodeId with code 2, or before firstEpisodeId
     * with code 1.
     */
    private void loadEpisodes(boolean isLoadMore) {
        if (catalogController == null) {
            return;
        }

        if (isLoadMore) {
            catalogController.loadCatalog(lastEpisodeId, lastEpisodeOrder, 2);
        } else {
            catalogController.loadCatalog(firstEpisodeId, firstEpisodeOrder, 1);
        }
    }

    /**
     * Flips gridMode, updates the button and adapter, swaps the layout manager and uses 9 dp side
     * padding in the grid, then re-locates the target if needsLocate is set.
     */
    protected void animateIn() {
        if (adapter == null) {
            return;
        }

        gridMode = !gridMode;
        gridBtnIcon.setSelected(gridMode);
        gridBtnText.setText(gridMode ? "序号" : "图文");
        adapter.setGrid(gridMode);
        if (gridMode) {
            recyclerView.setPadding(DensityUtils.dip2px(getContext(), 9f), 0, DensityUtils.dip2px(getContext(), 9f), 0);
            recyclerView.setLayoutManager(gridLayoutManager);
            if (needsLocate){
                scrollToTargetEpisode();
            }
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setLayoutManager(linearLayoutManager);
            if (needsLocate){
                scrollToTargetEpisode();
            }
        }
    }

    /**
     * Rearms the target scroll, shows loading, forces reversed order and installs a new adapter
     * with the current order and grid settings so old rows disappear. It requests nothing itself;
     * a later setProgress or showContent does.
     */
    public void resetCatalog() {
        pendingScroll = true;
        needsLocate = true;
        setLoading(true);
        // Only ever sets reversed to true; a list that is already reversed keeps its order.
        if (!reversed) {
            reversed = true;
            updateOrderView();
        }
        if (adapter != null) {
            adapter = null;
            adapter = new PopupCatalogRecyclerAdapter(this);
            adapter.setOrder(reversed);
            adapter.setGrid(gridMode);
            recyclerView.setAdapter(adapter);
        }
        if (episodes != null) {
            episodes.clear();
        }
    }

    /**
     * Flips the order and reloads from the list edge; needsLocate is left false, so later layout
     * switches don't jump back to the reading position.
     */
    protected void toggleOrder() {
        if (adapter == null) {
            return;
        }

        needsLocate = false;
        reversed = !reversed;
        setOrderAndReload(reversed, true);
        if (needsLocate){
            scrollToTargetEpisode();
        }
    }

    /**
     * Reopens both edges and empties episodes so the next result counts as a first page;
     * forceReload true makes requestCatalog load from the edge rather than around the reading
     * position.
     */
    protected void setOrderAndReload(boolean isReverse, boolean forceReload) {
        if (adapter == null) {
            return;
        }

        reversed = isReverse;
        this.forceReload = forceReload;
        hasMoreTop = true;
        hasMoreBottom = true;
        episodes.clear();
        requestCatalog();
        setLoading(true);
        hideLocateButton();
        updateOrderView();
        adapter.setOrder(reversed);
        if (catalogCallback2 != null) {
            catalogCallback2.onReverseClick(reversed);
        }
    }

    /**
     * Reports only positions that came into view since the last call, then stores the current
     * span; going from 3..8 to 5..11 reports 9, 10 and 11. A failed lookup is printed and the loop
     * continues.
     */
    protected void reportVisibleItems() {
        if (recyclerView == null || visibleRange == null) {
            return;
        }

        int firstVisibleItem = recyclerView.getFirstVisiblePosition();
        int lastVisibleItem = recyclerView.getLastVisiblePosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (!visibleRange.contains(i)) {
                try {
                    EpisodeItem item = adapter.getItem(i);
                    if (catalogCallback != null) {
                        catalogCallback.onCatalogItemVisible(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        visibleRange = Range.create(firstVisibleItem, lastVisibleItem);
    }

    /**
     * Clears loading first so scrolling can request again whatever the outcome.
     */
    public synchronized void setCatalogList(ComicCatalog catalogs, int event) {
        loading = false;
        // A failure with nothing shown ends the loading state and toasts only while the popup is
        // shown; with rows shown, the list reports it after a delay. Both return before
        // updateActionView.
        if (catalogs == null) {
            if (CollectionUtils.isEmpty(episodes)) {
                setLoading(false);
                if (isPopupShown()) {
                    ToastHelper.showToast(getContext(), "加载失败，请稍候重试");
                }
            } else {
                setLoadStatus(0, event);
            }
            return;
        } else if (CollectionUtils.isEmpty(catalogs.episodeItemList)) {
            setLoadStatus(1, event);
        } else {
            if (adapter == null) {
                return;
            }
            adapter.setCatalogList(catalogs, event, comicType);

            // First page: show the list, jump to its top in linear mode, and end the loading
            // state.
            if (CollectionUtils.isEmpty(episodes)) {
                recyclerView.setVisibility(VISIBLE);
                if (!gridMode) {
                    recyclerView.scrollToFirstItem(false);
                }
                hideLoading();
            }

            // Event -1 replaces the list, 1 prepends the page, any other value appends it.
            if (event == -1) {
                episodes.clear();
                episodes.addAll(0, catalogs.episodeItemList);
            } else if (event == 1){
                episodes.addAll(0, catalogs.episodeItemList);
            } else {
                episodes.addAll(catalogs.episodeItemList);
            }

            setLoadStatus(2, event);
            // Prepending orders 11..20 to a list of 21..30 makes firstEpisodeOrder 11 while
            // lastEpisodeOrder stays 30.
            firstEpisodeId = episodes.get(0).episodeId;
            firstEpisodeOrder = episodes.get(0).episodeOrder;
            lastEpisodeId = episodes.get(episodes.size() - 1).episodeId;
            lastEpisodeOrder = episodes.get(episodes.size() - 1).episodeOrder;

            // The target is located only once, on the first successful merge after a reset.
            if (pendingScroll) {
                scrollToTargetEpisode();
                pendingScroll = false;
            }
        }

        updateActionView();
    }

    /**
     * Finds targetEpisodeId in episodes and scrolls its row to the top; reversed positions are
     * mirrored, so with 20 items and the target at index 2 the row is 17. An unknown target or
     * out-of-range position is ignored.
     */
    public void scrollToTargetEpisode() {
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }

        int index = -1;
        if (!TextUtils.isEmpty(targetEpisodeId)) {
            for (int i = 0; i < episodes.size(); i++) {
                EpisodeItem item = episodes.get(i);
                if (item != null && targetEpisodeId.equals(item.episodeId)) {
                    if (reversed) {
                        index = adapter.getItemCount() - i - 1;
                    } else {
                        index = i;
                    }
                    break;
                }
            }
        }

        if (index > adapter.getItemCount() - 1 || index < 0) {
            return;
        }

        final int targetPosition = index;
        // The scroll is posted to run after the current UI work; GridLayoutManager extends
        // LinearLayoutManager, so both modes pass the type check.
        recyclerView.post(() -> {
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getContentView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
            }
        });
    }

    /**
     * The locate button follows the adapter's isShowLocalIcon.
     */
    protected void updateActionView() {
        if (linearLayoutManager != null) {
            if (adapter != null && adapter.isShowLocalIcon()) {
                showLocateButton();
            } else {
                hideLocateButton();
            }
        }
    }

    public void setCatalogViewCallback(CatalogItemCallback callback) {
        this.catalogCallback = callback;
    }

    public void setCatalogViewCallback2(ReverseCallback callback) {
        catalogCallback2 = callback;
    }

    /**
     * Expects [episodeId, progress] with at least two entries and a non-empty id; an empty
     * progress becomes 1, and a non-number keeps the previous value, possibly -1. The adapter
     * learns the current episode on a later UI pass.
     */
    public void setProgress(String[] newProgress) {
        if (newProgress != null && newProgress.length > 1 && !TextUtils.isEmpty(newProgress[0])) {
            targetEpisodeId = newProgress[0];
            try {
                if (TextUtils.isEmpty(newProgress[1])) {
                    targetProgress = 1;
                } else {
                    targetProgress = Integer.parseInt(newProgress[1]);
                }
            } catch (Exception e) {
                AcgLog2.debug(getClass().getSimpleName(), "progress[1] is not a number");
            }
            post(() -> {
                if (adapter != null) {
                    adapter.setCurrentEpisodeId(targetEpisodeId);
                }
            });
        }

        // Until the first located scroll, every progress update restarts the load so it can use
        // the new target.
        if (pendingScroll) {
            requestCatalog();
        }

        updateActionView();
    }

    /**
     * An unchanged id and type do nothing; otherwise the list state is reset through
     * setCurrentComicId and the old controller is released before a new one is built.
     */
    public void setComicId(String newComicId, int newComicType) {
        if (TextUtils.equals(comicId, newComicId) && comicType == newComicType) {
            return;
        }
        setCurrentComicId(newComicId);
        comicType = newComicType;

        if (catalogController != null) {
            catalogController.release();
            catalogController = null;
        }
        catalogController = new ComicCatalogController(newComicId,
                this, RPageSourceUtils.getPageSourceTag(this), RPageSourceUtils.getPageTag(this));
    }

    public void setRuleText(String ruleText) {
        // title is a field of DetailPopupView.
        title = ruleText;
    }

    public void setTotalEpisode(int totalEpisode) {
        // requestCatalog uses this as the starting order for a reversed edge load.
        this.totalEpisode = totalEpisode;
    }

    /**
     * Status 0 shows a failure message on the list after 1000 ms, 1 stops the loader with a blank
     * message and closes the exhausted edge, 2 stops it normally.
     */
    public void setLoadStatus(int status, int event) {
        switch (status) {
            case 0:
                final PtrSimpleRecyclerView failedList = recyclerView;
                failedList.postDelayed(() -> failedList.stop("加载失败，请重试"), 1000);
                break;
            case 1:
                recyclerView.stop(" ");

                // In normal order event 1 is the top edge and others the bottom; reversed swaps
                // them, so an empty reversed page with event 2 clears hasMoreTop.
                if ((!reversed && event == 1) || (reversed && event != 1)) {
                    hasMoreTop = false;
                }
                if ((!reversed && event != 1) || (reversed && event == 1)) {
                    hasMoreBottom = false;
                }
                break;
            case 2:
                recyclerView.stop();
                // After a success, if both edges had been closed, both are reopened.
                if (!hasMoreTop && !hasMoreBottom) {
                    hasMoreTop = true;
                    hasMoreBottom = true;
                }
                break;
        }
    }

    public void setHistoryList(List<String> historyList) {
        if (adapter != null) {
            adapter.setHistoryList(historyList);
        }
    }

    public void setSerializedInfo(int status, String divideEpisode, String currentComicId) {
        // Status 1 picks the first title text and any other value the second; the subtitle and
        // current comic id are updated too.
        if (status == 1) {
            setTitleTv("已完结");
        } else {
            setTitleTv("连载中");
        }

        setSubTitleTv(divideEpisode);
        setCurrentComicId(currentComicId);
    }

    public void setCurrentComicId(String newComicId) {
        // On a new id, returns to list mode and normal order, sets the locate and scroll flags
        // again, reopens both edges and empties episodes; forceReload false lets the next request
        // load around the reading position. The id is stored in either case.
        if (!TextUtils.equals(comicId, newComicId)) {
            if (gridMode) {
                animateIn();
            }

            if (reversed) {
                toggleOrder();
            }
            needsLocate = true;
            forceReload = false;
            pendingScroll = true;
            hasMoreTop = true;
            hasMoreBottom = true;
            episodes.clear();
        }
        comicId = newComicId;
    }

    @Override
    protected void hideAnimated(boolean useAnim) {
        super.hideAnimated(useAnim);
        if (catalogCallback2 != null) {
            catalogCallback2.onCatalogDismiss();
        }
    }

    /**
     * Receives clicks that pass the authStatus check, plus each newly visible item from
     * reportVisibleItems.
     */
    public interface CatalogItemCallback {
        void onCatalogItemClick(int index, EpisodeItem item);
        void onCatalogItemVisible(EpisodeItem episodeItem);
    }

    /**
     * Adds order, locate, close and dismiss events; because it extends CatalogItemCallback, one
     * host can take every event.
     */
    public interface ReverseCallback extends CatalogItemCallback {
        void onReverseClick(boolean reversed);
        void onLocateClick();
        void onCatalogCloseClick();
        void onCatalogDismiss();
    }
}
