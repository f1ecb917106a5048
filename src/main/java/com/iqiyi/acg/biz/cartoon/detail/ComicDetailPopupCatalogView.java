/*
 * Shows a comic's episode catalog as a bottom sheet that slides up over a dimming mask, and pages
 * episodes into a pull-to-refresh list in either direction. Batches arrive from CatalogLoader
 * through the loader callbacks, go through setCatalogList into both the adapter and the local
 * episodeItems copy, and the first and last items of that copy become the anchors for the next
 * page request. Scrolling near either end, or a pull, calls onRefresh or onLoadMore, which map to
 * the list's top or bottom according to isReversed. Host code should call setComicId,
 * setTotalEpisode and setPlayProgress before show so the first request has an id and a starting
 * point.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.detail.adapter.PopupCatalogRecyclerAdapter;
import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * Acts as its own loader callback, adapter click listener and refresh listener, so all paging and
 * clicks route back through the methods below.
 */
public class ComicDetailPopupCatalogView extends LinearLayout implements CatalogLoader.CatalogLoaderCallback, PopupCatalogRecyclerAdapter.EpisodeClickListener, PtrAbstractLayout.OnRefreshListener {
    private Context mContext;

    View mMaskView;

    View realCatalogView;

    TextView serializeStatusView;

    TextView lastUpdateView;

    TextView reverseButton;

    ImageView closeButton;

    PtrSimpleRecyclerView catalogRecyclerView;

    LoadingView loadingView;

    /**
     * Local mirror of the episodes the adapter holds, in load order; it is what the paging anchors
     * and the scroll-to-current search read, and an empty list means nothing has loaded yet.
     */
    private List<EpisodeItem> episodeItems = new ArrayList<>();

    private PopupCatalogRecyclerAdapter catalogAdapter;

    private CatalogEventListener eventListener;
    private CatalogLoader catalogLoader;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Becomes true only when the show animation ends and false as soon as dismiss starts, so a
     * half-open sheet counts as hidden.
     */
    private boolean isShow;
    private boolean isReversed = true;
    private String mComicId;
    private String mCurrentEpisodeId;
    /**
     * Stays -1 until setPlayProgress parses a number; requestCatalog treats any negative value as
     * "no known position".
     */
    private int currentProgress = -1;
    private int totalEpisode;
    /**
     * These four anchors are recomputed from the ends of episodeItems after each successful batch
     * and passed to the loader as the start of the next page.
     */
    private int firstEpisodeOrder = -1;
    private int lastEpisodeOrder = -1;
    private String firstEpisodeId;
    private String lastEpisodeId;
    /**
     * Set by a reverse toggle to force the next requestCatalog to load from an end of the catalog
     * instead of around the current episode.
     */
    private boolean pendingReload = false;

    private boolean isFirstLoad = true;
    /**
     * Each flag blocks one scroll direction after the loader reports no more data for it;
     * setLoadStatus sets them and toggleReverseOrder resets them.
     */
    private boolean canLoadMore = true;
    private boolean canRefresh = true;

    public ComicDetailPopupCatalogView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public ComicDetailPopupCatalogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public ComicDetailPopupCatalogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Inflation and initView must come first, because the listeners and the list setup below need
     * the looked-up views.
     */
    private void initialize(Context context, Object attrs, int defStyleAttr) {
        mContext = context;
        inflate(mContext, R.layout.popup_comic_catalog, this);
        initView();
        setupClickListeners();

        // The host gets order, close and episode events only if the context itself implements
        // CatalogEventListener.
        if (mContext instanceof CatalogEventListener) {
            this.eventListener = (CatalogEventListener) mContext;
        }
        this.catalogAdapter = new PopupCatalogRecyclerAdapter(context, this);
        // mComicId is still unset here, so a loader tied to a real comic comes only from a later
        // setComicId call.
        this.catalogLoader = new CatalogLoader(mComicId, this);
        this.mLinearLayoutManager = new LinearLayoutManager(mContext);
        catalogRecyclerView.setLayoutManager(mLinearLayoutManager);
        catalogRecyclerView.setOnRefreshListener(this);
        catalogRecyclerView.setAdapter(catalogAdapter);
        catalogRecyclerView.setAnimColor(0xFFFF7AAA);
        catalogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLinearLayoutManager == null || catalogRecyclerView == null) {
                    return;
                }
                // Pages are prefetched when the visible edge is within 10 items of an end: with 50
                // items and the last visible at position 41, 50 - 41 = 9 triggers onLoadMore.
                int totalCount = mLinearLayoutManager.getItemCount();
                if (dy > 0) {
                    //下滑，加载下一页内容
                    int lastVisibleItem = catalogRecyclerView.getLastVisiblePosition();
                    if (canLoadMore && totalCount - lastVisibleItem < 10) {
                        onLoadMore();
                    }
                } else if (dy < 0) {
                    //上滑，加载上一页内容
                    int firstVisibleItem = catalogRecyclerView.getFirstVisiblePosition();
                    if (canRefresh && firstVisibleItem < 10) {
                        onRefresh();
                    }
                }
            }
        });
    }

    private void setupClickListeners() {
        mMaskView.setOnClickListener(v -> dismiss());
        reverseButton.setOnClickListener(v -> toggleReverseOrder());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The close button runs dismiss and also tells the host, while a tap on the mask
                // only dismisses.
                if (eventListener != null) {
                    eventListener.onCloseRequested();
                }
            }
        });
    }

    private void initView() {
        mMaskView = findViewById(R.id.maskContainer);
        realCatalogView = findViewById(R.id.realCatalogView);
        serializeStatusView = (TextView) findViewById(R.id.catalogSerializeStatus);
        lastUpdateView = (TextView) findViewById(R.id.catalogLastUpdateStatus);
        reverseButton = (TextView) findViewById(R.id.catalogListReverse);
        closeButton = (ImageView) findViewById(R.id.popupCatalogClose);
        catalogRecyclerView = (PtrSimpleRecyclerView) findViewById(R.id.popupCatalogList);
        catalogRecyclerView.getContentView().setNestedScrollingEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.catalogLoadingView);
        loadingView.setBackground(R.color.white);
    }

    /**
     * Merges one loader result; loadType -1 replaces the list, 1 prepends and any other value
     * appends. A null response is a failure: with nothing loaded the full error page is shown, and
     * the toast only when the sheet is fully open, otherwise only the list footer reports it. A
     * non-null response with no episodes marks that direction as exhausted.
     */
    public synchronized void setCatalogList(ComicCatalog response, int loadType) {
        if (response == null) {
            if (CollectionUtils.isNullOrEmpty(episodeItems)) {
                setLoadingState(false);
                if (isShow) {
                    ToastUtils2.defaultToast(getContext(), "加载失败，请稍候重试");
                }
            } else {
                setLoadStatus(0, loadType);
            }
        } else if (CollectionUtils.isNullOrEmpty(response.episodeItemList)) {
            setLoadStatus(1, loadType);
        } else {
            // The adapter receives the batch before episodeItems changes, so the emptiness check
            // just below still sees the state before this batch and detects the first one.
            catalogAdapter.setCatalogList(response, loadType);
            if (CollectionUtils.isNullOrEmpty(episodeItems)) {
                catalogRecyclerView.setVisibility(VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
            }
            if (loadType == -1) {
                episodeItems.clear();
                episodeItems.addAll(0, response.episodeItemList);
            } else if (loadType == 1) {
                episodeItems.addAll(0, response.episodeItemList);
            } else {
                episodeItems.addAll(response.episodeItemList);
            }
            setLoadStatus(2, loadType);
            // Anchors are read after the merge, so a prepend moves only the first pair and an
            // append only the last pair.
            firstEpisodeId = episodeItems.get(0).episodeId;
            firstEpisodeOrder = episodeItems.get(0).episodeOrder;
            lastEpisodeId = episodeItems.get(episodeItems.size() - 1).episodeId;
            lastEpisodeOrder = episodeItems.get(episodeItems.size() - 1).episodeOrder;

            // The jump to the current episode happens once per view; batches after a reverse
            // toggle do not jump.
            if (isFirstLoad) {
                scrollToCurrentEpisode();
                isFirstLoad = false;
            }
        }
    }

    // loadStatus: 0 = failed, 1 = no more data, 2 = finished
    public void setLoadStatus(final int loadStatus, final int loadType) {
        switch (loadStatus) {
            case 0:
                catalogRecyclerView.stopDelay("加载失败，请重试", 1000);
                break;
            case 1:
                catalogRecyclerView.stopDelay("(=ﾟДﾟ=) 没有更多咯~", 1000);
                // Decides which flag an empty page turns off. onRefresh asks for type 1 when in
                // normal order and type 2 when reversed, so an empty type 1 page in normal order,
                // or an empty non-1 page when reversed, disables refresh; the opposite pairs
                // disable load-more.
                if ((!isReversed && loadType == 1) || (isReversed && loadType != 1)) {
                    canRefresh = false;
                }
                if ((!isReversed && loadType != 1) || (isReversed && loadType == 1)) {
                    canLoadMore = false;
                }
                break;
            case 2:
                catalogRecyclerView.stop();
                // Both flags are cleared together only when both ends were already exhausted; a
                // single disabled direction stays off after later successes.
                if (!canRefresh && !canLoadMore) {
                    canRefresh = true;
                    canLoadMore = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Besides the status label, this records the comic id without replacing the loader, unlike
     * setComicId.
     */
    public void setSerializedInfo(int serializedInfo, String lastUpdateInfo, String comicId) {
        switch (serializedInfo) {
            case -1:
                serializeStatusView.setText("未知状态");
                break;
            case 1:
                serializeStatusView.setText("已完结");
                break;
            case 2:
                serializeStatusView.setText("连载中");
                break;
            default:
                serializeStatusView.setText("状态获取失败");
                break;
        }
        lastUpdateView.setText(lastUpdateInfo);
        mComicId = comicId;
    }

    /**
     * Switching order drops every loaded item and reloads from the new starting end, with the list
     * hidden behind the loading view until that first batch arrives.
     */
    private void toggleReverseOrder() {
        if (catalogAdapter != null) {
            isReversed = !isReversed;
            // Must be set before requestCatalog so the reload ignores the current-episode
            // position.
            pendingReload = true;
            canRefresh = true;
            canLoadMore = true;
            episodeItems.clear();
            requestCatalog();
            setLoadingState(true);
            reverseButton.setSelected(!isReversed);
            reverseButton.setText(isReversed ? "倒序" : "正序");
            catalogAdapter.setReverseOrder(isReversed);

            if (eventListener != null) {
                eventListener.onOrderChanged(isReversed);
            }
        }
    }

    /**
     * Both states hide the list; on failure the error page is picked by network availability, and
     * either retry listener shows loading again and repeats the initial request.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            loadingView.setLoadType(0);
        } else {
            if (!NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(2);
                loadingView.setNetErrorListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingState(true);
                        requestCatalog();
                    }
                });
            } else {
                loadingView.setLoadType(3);
                loadingView.setCartoonErrorListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingState(true);
                        requestCatalog();
                    }
                });
            }
        }
        catalogRecyclerView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Slides the panel up from its own height to zero while fading the mask in; the first catalog
     * request is fired at animation start if nothing has loaded yet.
     */
    public void show() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mMaskView, "alpha", 0f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(realCatalogView, "translationY", realCatalogView.getHeight(), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mMaskView.setVisibility(VISIBLE);
                realCatalogView.setVisibility(VISIBLE);
                if (CollectionUtils.isNullOrEmpty(episodeItems)) {
                    setLoadingState(true);
                    requestCatalog();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShow = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of show; the views become invisible only after the slide-out ends so the animation
     * stays visible.
     */
    public void dismiss() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mMaskView, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(realCatalogView, "translationY", 0f, realCatalogView.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShow = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMaskView.setVisibility(INVISIBLE);
                realCatalogView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public boolean isShowing() {
        return isShow;
    }

    /**
     * The loader is bound to one comic, so a changed id releases the old loader and builds a new
     * one; an unchanged id keeps it and its state.
     */
    public void setComicId(String comicId) {
        if (!TextUtils.equals(mComicId, comicId)) {
            mComicId = comicId;
            if (catalogLoader != null) {
                catalogLoader.release();
                catalogLoader = null;
            }
            catalogLoader = new CatalogLoader(mComicId, this);
        }
    }

    /**
     * With a known episode and a non-negative progress the first page is loaded around that
     * episode as type 0; otherwise it starts from the end that will be shown on top, anchored at
     * totalEpisode as a prepend when reversed, or at 0 as an append in normal order.
     */
    private void requestCatalog() {
        if (catalogLoader != null) {
            if (!pendingReload && !TextUtils.isEmpty(mCurrentEpisodeId) && currentProgress >= 0) {
                catalogLoader.loadCatalog(mCurrentEpisodeId, currentProgress, 0);
            } else {
                // Cleared here so only the one reload after a toggle skips the current-episode
                // branch.
                pendingReload = false;
                catalogLoader.loadCatalog(null, isReversed ? totalEpisode : 0, isReversed ? 1 : 2);
            }
        }
    }

    /**
     * Load-more continues after the last loaded item as an append (type 2); otherwise it continues
     * before the first as a prepend (type 1).
     */
    private void requestEpisodePage(boolean isLoadMore) {
        if (catalogLoader != null) {
            if (isLoadMore) {
                catalogLoader.loadCatalog(lastEpisodeId, lastEpisodeOrder, 2);
            } else {
                catalogLoader.loadCatalog(firstEpisodeId, firstEpisodeOrder, 1);
            }
        }
    }

    /**
     * Expects the episode id at index 0 and a numeric progress at index 1. If the number does not
     * parse, the id is still taken but currentProgress keeps its old value, so with the initial -1
     * the first request falls back to loading from an end.
     */
    public void setPlayProgress(String[] playProgress) {
        if (playProgress != null && playProgress.length > 1 && !TextUtils.isEmpty(playProgress[0]) && !TextUtils.isEmpty(playProgress[1])) {
            mCurrentEpisodeId = playProgress[0];
            try {
                currentProgress = Integer.parseInt(playProgress[1]);
            } catch (Exception e) {
                LogUtils.log(getClass().getSimpleName(), "progress[1] is not a number");
            }
            if (catalogAdapter != null) {
                catalogAdapter.setCurrentEpisodeId(mCurrentEpisodeId);
            }
        }

        // Only before the first successful batch does a progress update trigger a request; later
        // updates just move the adapter's highlight.
        if (isFirstLoad) {
            requestCatalog();
        }
    }

    /**
     * Converts the current episode's index in episodeItems into an adapter position; when reversed
     * it counts from the end, so with 20 items and a match at index 3 the target is 20 - 3 - 1 =
     * 16. With no match it falls back to position 0.
     */
    private void scrollToCurrentEpisode() {
        int targetPosition = 0;
        if (!CollectionUtils.isNullOrEmpty(episodeItems) ) {
            if (!TextUtils.isEmpty(mCurrentEpisodeId)) {
                for (int i = 0; i < episodeItems.size(); i++) {
                    EpisodeItem episodeItem = episodeItems.get(i);
                    if (episodeItem != null && mCurrentEpisodeId.equals(episodeItem.episodeId)) {
                        targetPosition = isReversed ? catalogAdapter.getItemCount() - i - 1 : i;
                        break;
                    }
                }
            }
            if (targetPosition <= catalogAdapter.getItemCount() - 1 && targetPosition >= 0) {
                final int tempTargetPosition = targetPosition;
                // Posted so the scroll runs after the list has laid out the just-added items.
                catalogRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (catalogRecyclerView != null) {
                            ((LinearLayoutManager) catalogRecyclerView.getContentView().getLayoutManager())
                                    .scrollToPositionWithOffset(tempTargetPosition, 0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCatalogLoaded(ComicCatalog response, int loadType) {
        setCatalogList(response, loadType);
    }

    @Override
    public void onCatalogError(int loadType) {
        setCatalogList(null, loadType);
    }

    @Override
    public void onEpisodeClick(int position, EpisodeItem episodeItem) {
        if (eventListener != null) {
            eventListener.onEpisodeSelected(position, episodeItem);
        }
    }

    public void setTotalEpisode(int episode) {
        totalEpisode = episode;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (catalogLoader != null) {
            catalogLoader.release();
        }
        eventListener = null;
        if (catalogRecyclerView != null) {
            catalogRecyclerView.setAdapter(null);
            catalogRecyclerView = null;
        }
        catalogAdapter = null;
    }

    @Override
    public void onRefresh() {
        if (isReversed) {
            requestEpisodePage(true);
        } else {
            requestEpisodePage(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (isReversed) {
            requestEpisodePage(false);
        } else {
            requestEpisodePage(true);
        }
    }

    /**
     * Reloads from the first loaded episode with type -1, so the result replaces everything in
     * episodeItems; with nothing loaded it falls back to the normal first request.
     */
    public void loadPreviousEpisodes() {
        if (catalogLoader != null) {
            if (!CollectionUtils.isNullOrEmpty(episodeItems) && !TextUtils.isEmpty(firstEpisodeId)) {
                catalogLoader.refreshCatalog(firstEpisodeId, firstEpisodeOrder, episodeItems.size() - 1, -1);
            } else {
                requestCatalog();
            }
        }
    }

    /**
     * Host callbacks for episode taps, order changes and explicit closes; the view keeps a
     * reference only while attached.
     */
    public interface CatalogEventListener {
        void onEpisodeSelected(int position, EpisodeItem episodeItem);
        void onOrderChanged(boolean isReversed);
        void onCloseRequested();
    }
}
