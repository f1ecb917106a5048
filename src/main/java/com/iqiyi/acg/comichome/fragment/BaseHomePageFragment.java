/*
 * Abstract base fragment for a home-page card list. It inflates the page layout, sets up a
 * pull-to-refresh RecyclerView whose adapter, layout manager proxy and decoration come from
 * subclass hooks, and passes refresh, load-more, subscribe and pingback requests to a
 * BasePagePresenter, which reports back through the page-view callbacks below. One scroll listener
 * pauses the shared VoicePlayer while the list moves, plays the first fully visible type-105 card
 * once scrolling stops, and gathers visible cards for impression pingbacks. In color mode 1, a
 * second listener turns the accumulated scroll distance into an action-bar alpha and sends it to a
 * ComicHomeFragment parent. onViewCreated runs initView, initRecyclerView and initData in that
 * order, and tab data comes from mOhCallBack when it is set, or else from the HomeOperationManager
 * singleton.
 */
package com.iqiyi.acg.comichome.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_105;
import com.iqiyi.acg.comichome.dialog.DisinclineDialogFragment;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.acg.comichome.presenter.BasePagePresenter;
import com.iqiyi.acg.comichome.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.smart.CssItemDecoration;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.creater.AbsCreator;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.comichome.utils.PingbackReporter;
import com.iqiyi.acg.comichome.widgets.RecommendPtrRecyclerView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.componentmodel.home.HomeStyleController;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.PingbackKeys;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.card.action.ActionCallback;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.commonwidget.ptr.foot.HomeHotNoMoreView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * T is only bounded by BasePagePresenter, so presenter calls below cast mPresenter to
 * BasePagePresenter rather than relying on T.
 */
public abstract class BaseHomePageFragment<T extends BasePagePresenter> extends AcgBaseCompatMvpFragment<T> implements PtrAbstractLayout.OnRefreshListener,
        BaseHomeFragmentPageView<T>, View.OnClickListener, AbsViewHolder.CardActionCallback,
        AbsViewHolder.BlockEventListener, HomeTabDialog.TabTextClickListener {
    /**
     * Flags are single bits (1, 2, 4, 8) so they can be combined; of these, only LOAD_FLAG_REFRESH
     * is passed by this class, in the showError retry.
     */
    public static final int LOAD_FLAG_IGNORE = 0x01 << 0;
    public static final int LOAD_FLAG_INIT = 0x01 << 1;
    public static final int LOAD_FLAG_REFRESH = 0x01 << 2;
    public static final int LOAD_FLAG_LOAD_MORE = 0x01 << 3;

    /**
     * Assigned in onViewCreated by casting the inflated view, so the root element of
     * home_fragment_page must be a FrameLayout.
     */
    public FrameLayout mRootLayout;
    public RecommendPtrRecyclerView mPtrSimpleRecyclerView;
    public BaseHomeCardViewAdapter mCardAdapter;
    public CardLayoutManagerProxy mLayoutManagerProxy;
    public CommonHeadView mCommonHeadView;

    /**
     * Changed only by mAlphaChangeListener, which adds each dy, and reset to 0 by initRecyclerView
     * and moveTop; getActionBarAlpha divides it by mActionChangeThreshold.
     */
    float mTotalScrollY = 0;
    int mActionChangeThreshold = 0;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected PingbackReporter mPingBackHelper;
    private BlockContext mBlockContext;
    public int mTabIndex = 0;
    private ViewStub mTabViewStub;
    protected LoadingView mLoadingView;

    /**
     * May be null (no-arg constructor); then the tab list and tab alpha go through
     * HomeOperationManager instead.
     */
    protected HomeDataSource mOhCallBack;

    /**
     * Created lazily by getVideoView and set back to null when the host activity is destroyed;
     * stopPlay skips the pause while it is null.
     */
    private VoicePlayer mVideoCardView;
    private DefaultLifecycleObserver mActivityObserver;
    /**
     * Lets onLoadMore run its "no more data" path only once per refresh cycle; onRefresh sets it
     * back to true.
     */
    private boolean showNomoreMsg = true;

    /**
     * -1 means no mode has been set yet; getActionBarAlpha gives 0 for -1, a scroll-based fade for
     * 1 and 1 for any other value.
     */
    private int mColorMode = -1;

    protected HomeTabDialog mHomeTabDialog;

    /**
     * Delegates with a null HomeDataSource, so this instance uses the HomeOperationManager
     * fallbacks.
     */
    public BaseHomePageFragment() {
        this(null);
    }

    public BaseHomePageFragment(HomeDataSource ohCallBack) {
        this.mOhCallBack = ohCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the host activity's window background drawable; getActivity() must be non-null
        // when onCreate runs.
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment_page, container, false);
    }

    /**
     * Must run before initRecyclerView, which uses the mPtrSimpleRecyclerView found here; load
     * type 0 is also the state the showError retry resets to.
     */
    private void initView() {
        mPtrSimpleRecyclerView = mRootLayout.findViewById(R.id.content_recycler_view_data);
        mTabViewStub = mRootLayout.findViewById(R.id.content_table_dialog_layout);
        mLoadingView = mRootLayout.findViewById(R.id.loadingView);
        mLoadingView.setLoadType(0);
    }

    /**
     * Called last from onViewCreated, after the list and adapter exist, so subclasses can start
     * loading here.
     */
    public abstract void initData();

    /**
     * Runs before createLayoutManager and createItemDecoration, which both read mCardAdapter, so
     * an implementation is expected to assign it.
     */
    public abstract void setRecyclerViewAdapter();

    /**
     * The list starts GONE and becomes visible only in onRefreshCards, so the LoadingView shows
     * until the first successful refresh.
     */
    public void initRecyclerView() {
        mTotalScrollY = 0;
        // 100dp converted to pixels; this is the scroll distance over which the mode-1 action bar
        // fades from 0 to 1.
        mActionChangeThreshold = DisplayUtils.dpToPxSafe(getContext(), 100);

        mPtrSimpleRecyclerView.setVisibility(View.GONE);
        mCommonHeadView = new CommonHeadView(getActivity());
        mPtrSimpleRecyclerView.setRefreshView(mCommonHeadView);
        mPtrSimpleRecyclerView.setOnRefreshListener(this);
        mPtrSimpleRecyclerView.setEnableScrollAfterDisabled(false);
        // Pull-to-load starts disabled here, and setFooterStatus later disables it again.
        mPtrSimpleRecyclerView.setPullLoadEnable(false);
        mPtrSimpleRecyclerView.addOnScrollListener(new ScrollCardListener());
        // HomeHotNoMoreView is the load view only when isNormalTopicCardPage finds no attribute on
        // this tab's item.
        if (isNormalTopicCardPage()) { //正常话题页用no more
            mPtrSimpleRecyclerView.setLoadView(new HomeHotNoMoreView(getActivity()));
        }

        // The adapter must exist before the layout manager proxy and decoration are built from it.
        setRecyclerViewAdapter();
        createLayoutManager();

        mPtrSimpleRecyclerView.setLayoutManager(mLayoutManagerProxy.getLayoutManager());
        mItemDecoration = createItemDecoration();
        if (mItemDecoration != null) {
            mPtrSimpleRecyclerView.addItemDecoration(mItemDecoration);
        }
        // getContentView is the inner RecyclerView; scrollbar and over-scroll settings are applied
        // to it, not to the wrapper.
        mPtrSimpleRecyclerView.getContentView().setVerticalScrollBarEnabled(false);
        mPtrSimpleRecyclerView.getContentView().setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
    }

    //子类可重写
    protected void createLayoutManager() {
        // Passes null as the second argument; subclasses that override this must still set
        // mLayoutManagerProxy, because initRecyclerView reads getLayoutManager from it right
        // afterwards.
        mLayoutManagerProxy = new CardLayoutManagerProxy(getContext(), null, mCardAdapter);
    }

    /**
     * Returning null from an override skips the decoration, because initRecyclerView adds it only
     * when it is non-null.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new CssItemDecoration(mCardAdapter);
    }

    //增加top padding 避免被header 遮挡
    protected int getTopPadding() {
        // Example: with an action bar dimension of 150px and a 60px status bar on a supported
        // screen, the padding is 210px; on an unsupported screen it is 150px.
        int paddingTop = (int) getResources().getDimension(R.dimen.home_action_bar_height);
        if (ScreenUtils.isSupported()) {
            paddingTop += ScreenUtils.getStatusBarHeight(getActivity());
        }
        return paddingTop;
    }

    /**
     * Drives playback, prefetching and impression statistics from scroll events on the inner
     * RecyclerView.
     */
    private class ScrollCardListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Prefetching and the play check wait until the list has fully settled, so they do not
            // run for every frame of a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                preCacheData(recyclerView);
                checkCanPlay(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Pauses on every scroll delta, however small, so a playing card never keeps running
            // while it moves.
            stopPlay();

            // Only a positive dy (content moving toward the end of the list) calls the preload
            // hook.
            if (dy > 0) {
                preLoadData();
            }
            // Impression counting runs on every scroll event, so presenter-side handling must
            // tolerate the same card being reported repeatedly.
            statisticShowCard();
        }
    }

    /**
     * Empty hook, called when scrolling goes idle and at the end of a successful refresh.
     */
    protected void preCacheData(RecyclerView recyclerView) {

    }

    /**
     * Empty hook, called for each scroll event with positive dy.
     */
    protected void preLoadData() {

    }

    /**
     * Finds the visible adapter range and plays at most one type-105 card; other layout managers
     * leave both bounds at -1, and the method returns without playing.
     */
    private void getPositionAndPlay(RecyclerView recyclerView) {
        if (mCardAdapter == null) {
            stopPlay();
            return;
        }

        int firstPosition = -1, lastPosition = -1;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstPosition = layoutManager.findFirstVisibleItemPosition();
            lastPosition = layoutManager.findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // For staggered grids each span has its own first and last position; the minimum of
            // the first ones and the maximum of the last ones give the overall range, e.g. firsts
            // [4,3] and lasts [9,10] give 3 to 10.
            int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
            firstPosition = firstPositions[0];
            for (int pos : firstPositions) {
                if (pos < firstPosition) {
                    firstPosition = pos;
                }
            }
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
            lastPosition = lastPositions[0];
            for (int pos : lastPositions) {
                if (pos > lastPosition) {
                    lastPosition = pos;
                }
            }
        }

        // -1 means no item is visible, either reported by the layout manager or left by the
        // unsupported-manager case.
        if(firstPosition == -1 || lastPosition == -1){
            return;
        }

        // 播放第一个完整可见的 105 卡片
        for (int i = firstPosition; i <= lastPosition; i++) {
            if (mCardAdapter.getItemViewType(i) == 105) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                // A height of 0 means the holder has not been laid out, and the full-visibility
                // test would otherwise be meaningless.
                if (holder instanceof ComicHomeCard_105 && holder.itemView.getHeight() > 0) {
                    Rect visibleRect = new Rect();
                    // The card counts as fully visible only when its on-screen clipped rect is at
                    // least as tall as the view, so a card partly behind an edge does not play.
                    if (holder.itemView.getGlobalVisibleRect(visibleRect)
                            && visibleRect.height() >= holder.itemView.getHeight()) {
                        ((ComicHomeCard_105) holder).playVideo();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the fragment, as is initVideoView, so a pause cannot interleave with
     * creating the player.
     */
    protected synchronized void stopPlay() {
        if(mVideoCardView == null) {
            return;
        }

        mVideoCardView.pause();
    }

    /**
     * Playback needs all three conditions: the fragment is visible, the list is idle, and no
     * pull-refresh is running; if any one fails, the player is paused instead.
     */
    public void checkCanPlay(RecyclerView recyclerView) {
        if (isFragmentVisibled() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE &&
                mPtrSimpleRecyclerView.getStatus() != PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING) {
            getPositionAndPlay(recyclerView);
        } else {
            stopPlay();
        }
    }

    /**
     * Types 104, 114 and 116 are left out of impression statistics; addParams groups the same
     * three with type 2 for its block value.
     */
    protected boolean isValidType(int cardType){
        return cardType != 104
                && cardType != 114
                && cardType != 116;
    }

    /**
     * Any exception inside is caught and the pass is skipped, so a failed statistic never reaches
     * the scroll callback.
     */
    protected void statisticShowCard() {
        try {
            if (mPtrSimpleRecyclerView == null ||
                    mPtrSimpleRecyclerView.getContentView() == null ||
                    !mPtrSimpleRecyclerView.getContentView().getGlobalVisibleRect(new Rect())) {
                return;
            }

            if (mCardAdapter == null || mPresenter == null || !isFragmentVisible() || mLayoutManagerProxy.getLayoutManager() == null) {
                return;
            }
            int firstPosition = mLayoutManagerProxy.getFirstVisiblePosition();
            int lastPosition = mLayoutManagerProxy.getLastVisiblePosition();
            if (firstPosition == -1 || lastPosition == -1) {
                return;
            }

            List<CHCardBean.PageBodyBean> needStatisticList = new ArrayList<>();

            for (int i = firstPosition; i <= lastPosition; i++) {
                // Child views are indexed from the first visible item, so adapter position i maps
                // to child i - firstPosition; a missing child is skipped.
                View view = mLayoutManagerProxy.getLayoutManager().getChildAt(i - firstPosition);
                if (view == null) {
                    continue;
                }

                CHCardBean.PageBodyBean pageBodyBean = mCardAdapter.getPageBodyItem(i);
                if (pageBodyBean == null) continue;
                int itemType = mCardAdapter.getItemViewType(i);
                Rect visibleRect = new Rect();
                if (view.getGlobalVisibleRect(visibleRect) && isValidType(itemType)) {
                    // Visible cards of types 322 and 321 get a partial rebind with payload 5 each
                    // time this pass counts them, which can be many times during one scroll.
                    if (itemType == 322 || itemType == 321) {
                        PayLoadBean payload = new PayLoadBean();
                        payload.payloadInt = 5;
                        mCardAdapter.notifyItemChanged(i, payload);
                    }
                    //记住展示数据的实际位置
                    pageBodyBean.position = i;
                    needStatisticList.add(pageBodyBean);
                }

            }
            // No presenter call is made when nothing qualified.
            if (CollectionUtils.isEmpty(needStatisticList)) {
                return;
            }
            ((BasePagePresenter) mPresenter).handleImpressionPingback(needStatisticList);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView, which looks up its children from this root.
        mRootLayout = (FrameLayout) view;
        initView();
        initRecyclerView();
        initData();
        // The mActivityObserver check adds the activity observer only once per fragment instance,
        // even if the view is created again.
        if(getActivity()!=null && mActivityObserver == null){
            getActivity().getLifecycle().addObserver(mActivityObserver = new DefaultLifecycleObserver() {

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // The player is paused and dropped on activity destroy, not fragment destroy,
                    // so it lasts across view recreation of this fragment.
                    if(mVideoCardView != null){
                        mVideoCardView.pause();
                        mVideoCardView = null;
                    }
                    DefaultLifecycleObserver.super.onDestroy(owner);
                }
            });
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        // Any visibility change first pauses playback; a page that becomes visible then looks for
        // a card to start again.
        stopPlay();

        final PayLoadBean payLoadBean = new PayLoadBean();
        if (visible) {
            updateActionbarColor();
            statisticShowCard();
            ((BasePagePresenter) mPresenter).onPingback(PingbackKeys.rpageValue, null, null);
            ((BasePagePresenter) mPresenter).onPageVBabelPingback(getRPage(), null, null);
            // Payload 1 marks the page becoming visible and payload 2 marks it being left; every
            // item gets it through the range rebind below.
            payLoadBean.payloadInt = 1;

            //playInVisibilityChanged
            checkCanPlay(mPtrSimpleRecyclerView.getContentView());

        } else {
            payLoadBean.payloadInt = 2;//表示离开页面
        }

        // The rebind is posted to the main thread only while the fragment is resumed; the null
        // check inside matters because onDestroyView may clear the adapter before the post runs.
        if (isResumed()) {
            MainThreadHandler.getInstance().post(() -> {
                if (mCardAdapter != null) {
                    mCardAdapter.notifyItemRangeChanged(0, mCardAdapter.getItemCount(), payLoadBean);
                }
            });
        }
    }


    @Override
    public void moveTop() {
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.scrollToFirstItem(false);
        }
        mTotalScrollY = 0;
    }

    @Override
    public void onRefreshCards(CHCardBean cardBean) {
        if (mCardAdapter != null && cardBean != null && mPtrSimpleRecyclerView != null) {
            stopPlay();
            // stopRefreshAnim ignores its argument and only stops the refresh header.
            stopRefreshAnim(cardBean);
            List<CHCardBean.PageBodyBean> pageBodyBeanList = new ArrayList<>();
            if (cardBean.mBannerBean != null) {
                pageBodyBeanList.add(cardBean.mBannerBean);
            }
            if (cardBean.pageBody != null) {
                pageBodyBeanList.addAll(cardBean.pageBody);
            }
            mCardAdapter.setPageBodyBeanList(pageBodyBeanList);

            if (mLoadingView != null) {
                mLoadingView.hideLoading();
            }

            if (mPtrSimpleRecyclerView != null) {
                mPtrSimpleRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        tryOpenPushDialog(); //刷新结束后请求一次
    }

    /**
     * 触发开通push弹窗
     */
    protected void tryOpenPushDialog() {
        // Fire-and-forget request to the push component, tagged with the home source.
        March.newRequest("push_component", AppGlobals.appContext, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_home").build().run();
    }


    @Override
    public void onLoadMoreCards(CHCardBean cardBean) {
        // Appends only when the page has body items, so an empty page leaves the adapter as it is.
        if (mCardAdapter != null && cardBean != null && !CollectionUtils.isEmpty(cardBean.pageBody)) {
            mCardAdapter.addPageBodyBeanList(cardBean.pageBody);
        }
    }

    @Override
    public void subscribeWorkSuccess(long presaleId) {
        ToastHelper.showToast(getContext(), "预约成功，上线后会通知你哦~");
        mCardAdapter.updateSubscribeStatus(presaleId, 1);
    }

    @Override
    public void unsubscribeWorkSuccess(long presaleId) {
        ToastHelper.showToast(getContext(), "已取消预约");
        mCardAdapter.updateSubscribeStatus(presaleId, 0);
    }

    @Override
    public void onPingbackCard(CardPingBackBean pingBackBean) {
        if ((mPresenter != null) && (pingBackBean != null)) {
            ((BasePagePresenter) mPresenter).onPingbackCard(pingBackBean);
        }
    }

    @Override
    public void onPingbackCard2(CardPingBackBean pingBackBean) {
        if ((mPresenter != null) && (pingBackBean != null)) {
            ((BasePagePresenter) mPresenter).onPingbackCard2(pingBackBean);
        }
    }

    @Override
    public void onRefresh() {
        if (mPresenter == null) return;
        ((BasePagePresenter) mPresenter).onRefresh(1);
        if (mCardAdapter != null) {
            mCardAdapter.hideFooter();
        }
        showNomoreMsg = true;
    }

    @Override
    public void onLoadMore() {
        if (mPresenter == null) return;
        if (!((BasePagePresenter) mPresenter).isLoadMoreEnable() && showNomoreMsg) {
            onEndLoadMoreCards();
            onLoadMoreErrorToast();
            showNomoreMsg = false;
            return;
        }
        ((BasePagePresenter) mPresenter).onLoadMore();
    }

    @Override
    public void onEndRefresh() {
        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
            showError();
            return;
        }
        if (mPtrSimpleRecyclerView != null) {
            preCacheData((RecyclerView) mPtrSimpleRecyclerView.getContentView());
        }
        if (mPresenter != null) {
            ((BasePagePresenter) mPresenter).onPageVBabelPingback(getRPage(), null, null);
        }
    }

    @Override
    public void onEndLoadMoreCards() {
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.stop();
        }
    }

    @Override
    public void onNoMore() {
        onEndLoadMoreCards();
        mCardAdapter.showFooter();
    }

    @Override
    public void onRefreshError(boolean isCacheFile) {
        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
            showError();
            setAlphaActionBar(0);
            return;
        }
        stopRefreshAnim(new CHCardBean());
    }

    @Override
    public void onLoadMoreError() {
        if (mPtrSimpleRecyclerView != null) {
            onLoadMoreErrorToast();
            this.mPtrSimpleRecyclerView.stop();
        }
    }

    public void onLoadMoreErrorToast() {
        // With a connection, the failure is shown as no data; without one, as a network error.
        if (NetUtils.isConnected(getContext())) {
            ToastHelper.showToastRes(getContext(), R.string.home_header_top_tips_no_data);
        } else {
            ToastHelper.showToastRes(getContext(), R.string.home_header_top_tips_net_error);
        }
    }

    @Override
    public VoicePlayer getVideoView() {
        if (mVideoCardView == null) {
            initVideoView();
        }
        return mVideoCardView;
    }

    protected synchronized void initVideoView() {
        mVideoCardView = (VoicePlayer) March.newRequest("COMIC_VIDEO_COMPONENT", getContext(),
                "ACTION_GET_VIDEO_CARD").build().executeAndGet();
    }

    @Override
    public boolean isFragmentVisible() {
        return isFragmentVisibled();
    }

    /**
     * Empty default handlers, left for subclasses.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(int cardType, CHCardBean.PageBodyBean.BlockDataBean data) {

    }

    @Override
    public void onShow(int cardType, CHCardBean.PageBodyBean.BlockDataBean data) {

    }

    @Override
    public void onContentClick(int actionId) {
    }

    /**
     * Builds the PingbackReporter and BlockContext lazily, each once; dispatcher results go to
     * handleAction, and registerBlockCommand runs only when the context is first created.
     */
    protected BlockContext reigisterBlockEvent() {
        if (mPingBackHelper == null) {
            mPingBackHelper = new PingbackReporter(mCardAdapter, (BasePagePresenter) getPresenter(), getContext());
        }
        if (mBlockContext == null) {
            mBlockContext = new BlockContext(getActivity());

            mBlockContext.getDispatcher().setResultListener(this::handleAction);
            registerBlockCommand(mBlockContext);
        }
        return mBlockContext;
    }

    /**
     * Empty hook where subclasses add commands to a newly created BlockContext.
     */
    protected void registerBlockCommand(BlockContext blockContext) {

    }

    /**
     * Only errorcode 1 with a clickEvent entry is handled; a missing position reads as 0 (the
     * Bundle.getInt default), and a missing creator gives a null anchor view.
     */
    protected void handleAction(int errorcode, Bundle data) {
        if (errorcode == 1 && data != null) {
            if(data.containsKey("clickEvent")){
                ClickEventBean clickEvent = (ClickEventBean) data.getSerializable("clickEvent");
                AbsCreator creator = (AbsCreator) data.getSerializable("creater");
                int position = data.getInt("position");
                onClickEvent(clickEvent,(creator == null) ? null : creator.getView(),position);
            }
        }
    }

    /**
     * Event type "999" opens the dislike dialog anchored at the centre of the view; other events
     * go to the router, and when the router returns false an app-update request is sent.
     */
    private void onClickEvent(ClickEventBean clickEvent, View view, final int position){
        // "999" 为不感兴趣反馈
        if(clickEvent != null && TextUtils.equals(clickEvent.eventType, "999")){
            DisinclineDialogFragment dialog = DisinclineDialogFragment.newInstance(mCardAdapter.getContentItem(position).getData().getId(), "", RecommendDialogFragment.getCenterAnchorLocation(view)
                    , (feedbackType, feedbackContent, extra) -> {
                        // Removes the card at the position captured when the click happened, not
                        // at a position looked up when the feedback arrives.
                        if(mCardAdapter != null){
                            mCardAdapter.removeItem(position);

                            if (mLayoutManagerProxy != null && mLayoutManagerProxy.isWaterfall()) {
                                PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                                builder.setBlock("1400104");
                                builder.setContext(getContext());
                                builder.setRseat("dislike");
                                builder.setRpage(getOriginRpage());
                                builder.setType("20");
                            }
                        }
                    });
            // In waterfall layouts the dialog is shown with detailed feedback disabled.
            if (mLayoutManagerProxy != null && mLayoutManagerProxy.isWaterfall()) {
                dialog.setFeedbackDisabled(true);
            }

            dialog.show(getChildFragmentManager(), "dislike");
        }else {
            boolean result = ActionManager.getInstance()
                    .execRouter(getActivity(), clickEvent, new ActionCallback() {
                        @Override
                        public void onCancel() {
                        }

                        // The router's result bundle is filled with pingback fields by
                        // smartParams, using the clicked position.
                        @Override
                        public void onResult(int requestCode, Bundle data) {
                            //点击事件
                            smartParams(data, position);
                        }
                    });
            if (!result) {
                March.newRequest("AcgAppComponent", getContext(), "app_update").build().run();
            }
        }
    }

    @Override
    public void triggerSubscribe(long id) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getActivity());
        } else {
            if (mPresenter != null) {
                ((BasePagePresenter) mPresenter).triggerSubscribe(id);
            }
        }
    }

    @Override
    public void triggerUnsubscribe(long id) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getActivity());
        } else {
            if (mPresenter != null) {
                ((BasePagePresenter) mPresenter).triggerUnsubscribe(id);
            }
        }
    }

    @Override
    public void recommendRefresh() {
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.scrollToFirstItem(false);
        }
        ((BasePagePresenter) mPresenter)
                .sendRefreshIconPingback("1");
        mPtrSimpleRecyclerView.doAutoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before destroying it and then clears both fields, so the
        // null-checked callbacks above return early once the view is gone.
        super.onDestroyView();
        mPtrSimpleRecyclerView.setAdapter(null);
        mCardAdapter.onDestroy();
        mCardAdapter = null;
        mPtrSimpleRecyclerView = null;
    }

    public void stopRefreshAnim(CHCardBean cardBean) {
        mPtrSimpleRecyclerView.stop();
    }

    protected void updateActionbarAlpha(float alpha) {
        // No effect unless the parent fragment is a ComicHomeFragment.
        if (getParentFragment() instanceof ComicHomeFragment){
            ((ComicHomeFragment) getParentFragment()).updateActionBarAlpha(alpha);
        }
    }

    protected void updateActionbarColor(){
        // Only the visible page pushes its alpha, so hidden sibling pages cannot override the
        // shared action bar.
        if(isFragmentVisibled() && getParentFragment() instanceof ComicHomeFragment){
            ((ComicHomeFragment) getParentFragment()).updateActionBarBackgroundColor(getActionBarAlpha());
        }
    }

    //click
    @Override
    public void onTabelTextClick(View v, HomeOperationBean.TabItem.SubChannelItem item) {

    }

    /**
     * Actionbar 背景色透明度 当前 [0-1]
     */
    protected float getActionBarAlpha(){
        // Example: at density 3 the threshold is 300px; after scrolling 150px, mode 1 gives 0.5,
        // and at 300px or more it stays at 1. The threshold is recomputed from the application
        // context on every call.
        float alpha = mColorMode == -1 ? 0 : 1;
        if(mColorMode == 1){
            mActionChangeThreshold = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 100);
            if(mTotalScrollY < mActionChangeThreshold){
                alpha = mTotalScrollY/mActionChangeThreshold;
            }
        }
        return alpha;
    }

    /**
     * mode: 1) 0-1 透明度渐变
     */
    public void setAlphaActionBar(int mode) {
        // Setting the same mode again is a no-op; the listener is always removed before it may be
        // added, so it is never registered twice.
        if (mColorMode == mode) {
            return;
        }
        mColorMode = mode;
        mPtrSimpleRecyclerView.removeOnScrollListener(mAlphaChangeListener);
        // Mode 1 listens to scrolling and pull progress and removes the top padding so content
        // runs under the action bar; any other mode restores the padding and detaches both
        // listeners.
        if (mColorMode == 1) {
            mCommonHeadView.setOnRefreshStatusChangeLister(mOnRefreshStatusChangeLister);
            mPtrSimpleRecyclerView.addOnScrollListener(mAlphaChangeListener);
            removePadding();
        } else {
            addPadding();
            mPtrSimpleRecyclerView.removeOnScrollListener(mAlphaChangeListener);
            mCommonHeadView.setOnRefreshStatusChangeLister(null);
        }
    }

    /**
     * Installed on the refresh header only in mode 1: pull progress 0.3 gives alpha 0.7, and a
     * reset returns the bar to fully opaque.
     */
    CommonHeadView.RefreshStatusListener mOnRefreshStatusChangeLister = new CommonHeadView.RefreshStatusListener() {
        @Override
        public void onRefreshReset() {
            updateActionbarAlpha(1.0f);
        }

        @Override
        public void onPrepareRefresh() {

        }

        @Override
        public void onPullProgress(float process) {
            updateActionbarAlpha(1 - process);
        }
    };

    /**
     * Added only in mode 1; negative dy while scrolling back up lowers the total again.
     */
    RecyclerView.OnScrollListener mAlphaChangeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mTotalScrollY += dy;
            updateActionbarColor();
        }
    };

    public void removePadding() {
        // Content starts at the very top and can sit behind the action bar.
        mPtrSimpleRecyclerView.setPadding(0, 0, 0, 0);
    }

    public void addPadding() {
        // Leaves room for the action bar and, where supported, the status bar.
        int paddingTop = getTopPadding();
        mPtrSimpleRecyclerView.setPadding(0, paddingTop, 0, 0);
    }

    @Override
    public void addParams(Bundle bundle, int position, int cardType) {
        bundle.putString(PingbackKeys.rpageValue, getOriginRpage());
        if (cardType == 2
                || cardType == 104
                || cardType == 114
                || cardType == 116) {
            if (((BasePagePresenter) mPresenter).isRecommendPage()) {
                bundle.putString(PingbackKeys.blockValue, "home_banner");
            } else {
                bundle.putString(PingbackKeys.blockValue, "others_focus");
            }
        } else {
            if (((BasePagePresenter) mPresenter).isRecommendPage()) {
                // On the recommend page, a block value the card already set is kept, and "4000101"
                // is only the fallback for an empty one.
                if (TextUtils.isEmpty(bundle.getString(PingbackKeys.blockValue))) {
                    bundle.putString(PingbackKeys.blockValue, "4000101");
                }
            } else {
                // Other card types on non-recommend pages keep whatever block value the bundle
                // already had.
                if (cardType == 101 || cardType == 111) {
                    bundle.putString(PingbackKeys.blockValue, "others_hengtu");
                } else if (cardType == 102 || cardType == 112) {
                    bundle.putString(PingbackKeys.blockValue, "others_shutu");
                } else if (cardType == 304) {
                    bundle.putString(PingbackKeys.blockValue, "others_bofang");
                }
            }

        }
        bundle.putString(PingbackKeys.rseatValue, String.valueOf(position));

        if (mPresenter instanceof CardPagePresenter){ //传递channel
            bundle.putString("extra_read_source", ((CardPagePresenter)mPresenter).getChannel());
        }
    }

    protected void smartParams(Bundle bundle, final int position) {
        // Waterfall layouts always report block "400101" with rseat "2"; list layouts use the
        // content item's column name as block and the real position as rseat.
        bundle.putString(PingbackKeys.rpageValue, getOriginRpage());
        if (mLayoutManagerProxy != null && mLayoutManagerProxy.isWaterfall()) {
            bundle.putString(PingbackKeys.blockValue, "400101");
            bundle.putString(PingbackKeys.rseatValue, String.valueOf(2));
        } else {
            //更新 blockValue
            if (mCardAdapter != null) {
                ContentBean item = mCardAdapter.getContentItem(position);
                if (item != null)
                    bundle.putString(PingbackKeys.blockValue, PingbackReporter.getColumnName(item.column));
            }
            bundle.putString(PingbackKeys.rseatValue, String.valueOf(position));
        }
    }

    @Override
    public void onShowInterestPage(CHCardBean cardBean) {

    }

    public void changeMenuRefreshStatus(boolean isRefresh) {
        // Forwarded only when the host activity is a HomeStyleController.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof HomeStyleController) {
            ((HomeStyleController) getActivity()).changeRefreshStatus(isRefresh);
        }
    }

    @Override
    public void removeItem(int position) {
        if (mCardAdapter != null) {
            mCardAdapter.removeItem(position);
        }
    }

    protected void setFooterStatus(){
        // Unlike initRecyclerView, this allows scrolling after pull-load is disabled.
        if(mPtrSimpleRecyclerView != null){
            mPtrSimpleRecyclerView.setPullLoadEnable(false);
            mPtrSimpleRecyclerView.setEnableScrollAfterDisabled(true);
        }
    }

    protected void showError(){
        // Hides the list and shows load type 3 when a network is available, or 2 when none is;
        // tapping resets the view to type 0 and asks for a refresh with LOAD_FLAG_REFRESH, and
        // each call replaces the tap listener.
        if(mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            boolean net = NetUtils.isNetworkAvailable(getContext());
            mLoadingView.setLoadType(net ? 3 : 2);
            mLoadingView.setOnClickListener(v -> {
                mLoadingView.setLoadType(0);
                ((BasePagePresenter) mPresenter).onRefresh(LOAD_FLAG_REFRESH);
            });
        }
    }

    /**
     * 创建子列表
     */
    public void createHomeSubTabLayout(HomeOperationBean.TabItem recommendHomeChannel){
        // A sub-tab bar is built only for channelType 10 with at least one sub channel; every
        // other case hides an existing bar.
        if(recommendHomeChannel != null
                && recommendHomeChannel.extension != null
                && !CollectionUtils.isEmpty(recommendHomeChannel.extension.sub_channel)
                &&  recommendHomeChannel.channelType == 10){
            int paddingTop = getTopPadding();
            int actionBarTabHeight = (int) getResources().getDimension(R.dimen.home_action_bar_sub_height);
            if(DeviceInfo.getRecommendEnabled() == 1 ) {
                // A ViewStub loses its parent once inflated, so this inflates only on first use
                // and later calls reuse mHomeTabDialog.
                if (mTabViewStub.getParent() != null) {
                    mHomeTabDialog = (HomeTabDialog) mTabViewStub.inflate();
                }
                mHomeTabDialog.setTabItems(recommendHomeChannel.extension.sub_channel);
                mHomeTabDialog.setTopMargin(paddingTop);
                mHomeTabDialog.setVisibility(View.VISIBLE);
                mHomeTabDialog.setTabClickListener(this);
            }else if(mHomeTabDialog != null) {
                mHomeTabDialog.setVisibility(View.GONE);
                actionBarTabHeight = 0;
            }
            // Example: with 210px top padding and a 120px sub bar, the list gets 330px; when the
            // dialog is hidden, the sub-bar height counts as 0.
            mPtrSimpleRecyclerView.setPadding(0, paddingTop + actionBarTabHeight, 0, 0);
        }else {
            if(mHomeTabDialog != null)
            mHomeTabDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Resets this tab's alpha to 0 before destruction, through the same source
        // isNormalTopicCardPage reads tabs from.
        if (mOhCallBack != null) {
            mOhCallBack.refreshItemAlpha(mTabIndex, 0);
        } else {
            HomeOperationManager.getInstance().applyAlpha(mTabIndex, 0);
        }
        super.onDestroy();
    }

    public boolean isNormalTopicCardPage(){
        // True unless the tab item at mTabIndex exists and has a non-null attribute. An index past
        // the end (e.g. 5 with 3 tabs) gives true, as does any exception caught during the lookup.
        boolean isNormalTopicPage = true;
        try {
            if (mOhCallBack != null) {
                isNormalTopicPage = !(mTabIndex < mOhCallBack.getTabItems().size() && mOhCallBack.getTabItems().get(mTabIndex) != null
                        && mOhCallBack.getTabItems().get(mTabIndex).attribute != null);
            } else {
                isNormalTopicPage = !(mTabIndex < HomeOperationManager.getInstance().getTabItemList().size()
                        && HomeOperationManager.getInstance().getTabItemList().get(mTabIndex) != null
                        && HomeOperationManager.getInstance().getTabItemList().get(mTabIndex).attribute != null);
            }
        } catch (Exception e) {
        }
        return isNormalTopicPage;
    }
}
