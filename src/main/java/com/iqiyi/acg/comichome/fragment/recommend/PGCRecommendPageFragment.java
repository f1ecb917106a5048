/*
 * Runs the recommend tab's card feed on top of BaseRecommendPageFragment and adds banner
 * pingbacks, a floating ad, a continue-reading popup and middle-control card insertion. The
 * presenter is built from the fragment arguments and pushes cards back through onRefreshCards,
 * refreshSmart and updataSmart; each refresh re-installs listeners that report the first visible
 * banner. onViewCreated requests the float ad and the A/B continue-read config; that result
 * arrives through onGetContinueReadData* and runs at once or is held until onResume.
 * onContentClick stores a position that checkMiddleControlData reads on the next onResume to
 * insert or replace a middle-control card.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.HomeFlags;
import com.iqiyi.acg.comichome.adapter.HomeCardViewAdapter;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.fragment.CardLayoutManagerProxy;
import com.iqiyi.acg.comichome.fragment.SmartCardCallback;
import com.iqiyi.acg.comichome.label.LabelSelectionActivity;
import com.iqiyi.acg.comichome.middlecontrol.MiddleControlManager;
import com.iqiyi.acg.comichome.presenter.BasePingbackPresenter;
import com.iqiyi.acg.comichome.presenter.Recommend.PGCRecommendPagePresenter;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.utils.ABTestManager;
import com.iqiyi.acg.comichome.utils.ContinueReadListener;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.comichome.widgets.PGCSpaceItemDecoration;
import com.iqiyi.acg.comichome.widgets.PGCWaterItemDecoration;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.ad.FloatAd;
import com.iqiyi.acg.componentmodel.ad.loader.AdSlot;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodel.ComicOptional;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view and as the callback target for continue-read, ad container, ad
 * binding and smart cards; setRecyclerViewAdapter passes this same instance into
 * HomeCardViewAdapter for several of these roles.
 */
public class PGCRecommendPageFragment extends BaseRecommendPageFragment<PGCRecommendPagePresenter> implements PGCRecommendPageView, ContinueReadListener, ContinueReadView.ContinueReadCallback, AbsViewHolder.AdContainerListener,
        AdSlot.AdBindCallback, SmartCardCallback {
    /**
     * Read from the "card_bean" argument in getPresenter and initData; createItemDecoration calls
     * isWaterfall on it without a null check, so the arguments must carry it before decorations
     * are built.
     */
    protected HomeOperationBean.TabItem mTabItem;
    /**
     * Pending-click marker: -1 means nothing pending, onContentClick sets it and
     * checkMiddleControlData consumes it and puts it back to -1.
     */
    private int mLastClickPosition = -1;

    // 继续阅读相关
    private volatile ABTestManager.AbTestResult mContinueReadBean;
    private volatile boolean mContinueReadLater = false;
    private ContinueReadHost mContinueReadView;
    /**
     * Becomes true when a jump or route is triggered; while false, the handlers reset
     * SessionStore's last stay page to 0. No shown code sets it back to false.
     */
    private boolean mIsEventConsumed = false; // 是否分发了事件
    /**
     * Time the continue-read popup appeared; 0 means not shown or its stay time was already
     * reported. It feeds the "tm" stay duration and the 1500 ms check in onPGCFragmentHide.
     */
    private long mContinueReadViewShownStartTime = 0;
    private FloatAd mACGFloatADView;
    private HomeDataSource mOhCallBack;
    private RecyclerView.OnScrollListener mFocusScrollListener;

    /**
     * Delegates with a null data source, so the presenter gets null and refreshActionbarPadding
     * falls back to HomeOperationManager.
     */
    public PGCRecommendPageFragment(){
        this(null);
    }

    /**
     * The data source is held only in a field, not in the arguments, so an instance the system
     * rebuilds through the no-arg constructor has a null mOhCallBack.
     */
    @SuppressLint("ValidFragment")
    public PGCRecommendPageFragment(HomeDataSource ohCallBack){
        mOhCallBack = ohCallBack;
    }

    @Override
    public PGCRecommendPagePresenter getPresenter() {
        if (getArguments() != null) {
            mTabIndex = getArguments().getInt("tab_index");
            mTabItem = (HomeOperationBean.TabItem) getArguments().getSerializable("card_bean");
        }
        return new PGCRecommendPagePresenter(getActivity(), mTabIndex, mTabItem, mOhCallBack);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ABTestManager.getInstance().restoreFromPrefs();
        MiddleControlManager.getInstance().setPosition(mTabIndex);
        MiddleControlManager.getInstance().loadControl();
    }

    @Override
    protected boolean isValidType(int cardType) {
        // 这些类型的卡片不在PGC列表中显示
        return super.isValidType(cardType) && cardType != 2
                && cardType != 318;
    }

    @Override
    public void initData() {
        BasePingbackPresenter.IS_COLD_REQUEST = true;
        super.initData();
        if (getArguments() != null)
            mTabItem = (HomeOperationBean.TabItem) getArguments().getSerializable("card_bean");
        createHomeSubTabLayout(mTabItem);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        mPtrSimpleRecyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isFragmentVisible) {
        super.onFragmentVisibilityChanged(isFragmentVisible);
        if(mACGFloatADView != null){
            mACGFloatADView.setFloatViewVisibility(isFragmentVisible);
        }
        if(isFragmentVisible){
            pingbackFocusBlock();
        }
    }

    @Override
    public void onRefreshCards(CHCardBean cardBean) {
        super.onRefreshCards(cardBean);
        setTopPaddingAndPingback(cardBean);
    }

    @Override
    public String getOriginRpage() {
        return "commend1";
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        if (mTabItem.isWaterfall()){
            mPtrSimpleRecyclerView.setItemAnimator(null);
            mPtrSimpleRecyclerView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            return new PGCWaterItemDecoration(getContext());
        }else {
            mPtrSimpleRecyclerView.addItemDecoration(new PGCSpaceItemDecoration());
            return new PGCSpaceItemDecoration();
        }
    }

    @Override
    protected void createLayoutManager() {
        mLayoutManagerProxy = new CardLayoutManagerProxy(getContext(), mTabItem, mCardAdapter);
    }

    @Override
    protected void handleAction(int action, Bundle bundle) {
        if (action == 4) {
            if (bundle != null && bundle.containsKey("pingback")) {
                PingbackBean pingbackBean = (PingbackBean) bundle.getSerializable("pingback");
                if(pingbackBean !=null) {
                    pingbackBean.rseat = "2";
                }
                mPingBackHelper.reportCardExposure(pingbackBean, bundle.getInt("position"));
            }
        } else if (action == 5) {
            if (bundle != null && bundle.containsKey("pingback")) {
                PingbackBean pingbackBean = (PingbackBean) bundle.getSerializable("pingback");
                int position2 = bundle.getInt("position2");
                if(pingbackBean != null){
                    pingbackBean.rseat = "2";
                }
                String clickEvent = bundle.getString("clickEvent");
                try {
                    mPingBackHelper.reportCardClick(pingbackBean, position2);
                } catch (Exception e) {
                }
            }
        } else {
            super.handleAction(action, bundle);
        }
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        mPtrSimpleRecyclerView.setPullLoadEnable(isEnable);
    }

    @Override
    public void setRecyclerViewAdapter() {
        mCardAdapter = new HomeCardViewAdapter(getContext(), this, this, this);
        mCardAdapter.setBlockContext(reigisterBlockEvent());
        mPtrSimpleRecyclerView.setAdapter(mCardAdapter);
        mCommonHeadView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onAdContainerCreated(@NonNull ViewGroup container) {
        if (mPresenter != null)
            mPresenter.attachBannerAd(container, this);
    }

    @Override
    public void onClick(int position, CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        String qipuId = "0"; // 默认值
        if (blockDataBean != null) {
            qipuId = blockDataBean.getPingBackCoimcId();
        }

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("home_banner");
        builder.setContext(getContext());
        builder.setPosition(1);
        if (blockDataBean != null) {
            builder.setItemId(blockDataBean.id);
        }
        builder.setFlag("0");
        builder.setRpage(getOriginRpage());
        builder.setRseat("" + position);
        builder.setItemId(qipuId);
        builder.applyDefaults();
        builder.send("20");
    }

    /**
     * The ad lifecycle callbacks from here to onRenderSuccess are required by AdBindCallback and
     * do nothing in this fragment.
     */
    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdStart() {

    }

    @Override
    public void onAdStop() {

    }

    @Override
    public void onAdComplete() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdPlayError() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPGCFragmentHide();
        }
    }

    @Override
    public void onDestroyView() {
        if(mACGFloatADView != null){
            mACGFloatADView.detachFrom(mRootLayout);
        }
        if (mContinueReadView != null) {
            mContinueReadView.removeFromGroup(mRootLayout);
            mContinueReadView = null;
        }
        MiddleControlManager.getInstance().cancelRequests();
        super.onDestroyView();
    }

    public void onPGCFragmentHide() {
        // Hides the popup only once it has been up for more than 1500 ms: shown at T, a hide at
        // T+1000 keeps it and one at T+2000 hides it. A start time of 0 makes the difference
        // large, so the popup is hidden.
        if (mContinueReadView != null && System.currentTimeMillis() - mContinueReadViewShownStartTime > 1500) {
            mContinueReadView.setViewVisibility(false);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        changeMenuRefreshStatus(false);
        PingbackManager2.getInstance().resetPage(getOriginRpage());
    }

    @Override
    public void onShowInterestPage(CHCardBean cardBean) {
        // 显示兴趣页面
        LabelManager.getInstance().reset();
        if (getActivity() != null && ABTestManager.getInstance().isShowGuidePage()) {
            Intent intent = new Intent(getActivity(), LabelSelectionActivity.class);
            if (cardBean.extra != null && !TextUtils.isEmpty(cardBean.extra.interestTags)) {
                intent.putExtra("label_list_string", cardBean.extra.interestTags);
            }
            getActivity().startActivity(intent);
            ABTestManager.getInstance().disableGuidePage();
        }
    }

    @Override
    protected void preCacheData(RecyclerView recyclerView) {
        if (mLayoutManagerProxy.getLayoutManager() == null || mCardAdapter == null || mPresenter == null)
            return;
        int firstItem = mLayoutManagerProxy.getFirstCompletelyVisiblePosition();
        int lastItem = mLayoutManagerProxy.getLastCompletelyVisiblePosition();
        List<CHCardBean.PageBodyBean> list = mCardAdapter.getPageBodyList(firstItem, lastItem);
        mPresenter.handleCacheData(list);
    }

    /**
     * 计算状态栏的主题色。
     *
     */
    private void refreshActionbarPadding(List<CHCardBean.PageBodyBean> dataList, CHCardBean.PageBodyBean banner) {
        int colorMode = 1;
        // banner为特殊卡片，因此单独判断
        if (CollectionUtils.isEmpty(dataList)) {
            if (banner == null
                    || banner.cardBody == null
                    || CollectionUtils.isEmpty(banner.cardBody.bodyData)) {
                colorMode = 0;
            }
        }

        setAlphaActionBar(colorMode);
        if(mOhCallBack != null){
            mOhCallBack.refreshItemColorMode(mTabIndex, colorMode);
        }else {
            HomeOperationManager.getInstance().setColorModeAt(mTabIndex, colorMode);
        }
        if (isFragmentVisibled()) {
            updateActionbarAlpha(1.0F);
            updateActionbarColor();
        }
    }

    // #################  浮层广告相关 Start ####################

    /**
     * 获取到广告数据后尝试显示悬浮广告
     * @param floatAd 浮层广告数据
     */
    @Override
    public void onShowFloatAd(FloatAd floatAd) {
        // A null ad is ignored; otherwise it is stored so visibility changes and onDestroyView can
        // reach it.
        if(floatAd == null) return;
        mACGFloatADView = floatAd;
        mACGFloatADView.attachTo(mRootLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mPresenter != null){
            mPresenter.getFloatAd();
        }
        ABTestManager.getInstance().loadContinueReadData(this);
    }

    // #################  浮层广告相关 End ####################

    // #################  继续阅读相关 Start ####################

    @Override
    public void onGetContinueReadDataSuccess(ABTestManager.AbTestResult abTestResult) {
        continueRead(abTestResult);
    }

    @Override
    public void onGetContinueReadDataFailed(Throwable e) {
        e.printStackTrace();
        continueRead(null);
    }

    @Override
    public void onCloseContinueReadViewAutomatically() {
        if (mContinueReadViewShownStartTime == 0 || mPresenter == null) {
            return;
        }
        final long stayTime = System.currentTimeMillis() - mContinueReadViewShownStartTime;
        mPresenter.sendBabelPingBack(new HashMap<String, String>() {
            {
                put("rpage", "continue_to_read_window");
                put("t", "30");
                put("tm", "" + stayTime);
            }
        });
        mContinueReadViewShownStartTime = 0;
    }

    @Override
    public void onCloseContinueReadViewManually() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.sendBabelPingBack(new HashMap<String, String>() {
            {
                put("rpage", "continue_to_read_section");
                put("block", "bt_cr_btn");
                put("rseat", "cross_btn");
                put("t", "20");
            }
        });
        if (mContinueReadViewShownStartTime != 0) {
            final long stayTime = System.currentTimeMillis() - mContinueReadViewShownStartTime;
            mPresenter.sendBabelPingBack(new HashMap<String, String>() {
                {
                    put("rpage", "continue_to_read_window");
                    put("t", "30");
                    put("tm", "" + stayTime);
                }
            });
        }
        mContinueReadViewShownStartTime = 0;
    }

    @Override
    public void onContinueReadViewShown() {
        // The start time is recorded before the presenter check, so the hide and stay-time logic
        // still work without a presenter.
        mContinueReadViewShownStartTime = System.currentTimeMillis();
        if (mPresenter == null) {
            return;
        }
        mPresenter.sendBabelPingBack(new HashMap<String, String>() {
            {
                put("rpage", "continue_to_read_window");
                put("t", "22");
            }
        });
    }

    @Override
    public void onClickContinueReadBtn(AcgHistoryItemData historyItemData) {
        jumpToReader(historyItemData, false);
        if (mPresenter == null) {
            return;
        }
        mPresenter.sendBabelPingBack(new HashMap<String, String>() {
            {
                put("rpage", "continue_to_read_section");
                put("block", "bt_cr_btn");
                put("rseat", "continue_to_read_btn");
                put("t", "20");
            }
        });
    }

    /**
     * 设置继续阅读数据，显示balloon
     * @param item 阅读记录
     * @param leftTime 剩余时间
     */
    private void showContinueReadView(AcgHistoryItemData item, long leftTime) {
        // Validation fails on missing fields, non-comic items, leftTime <= 0 or no root layout;
        // the popup is then hidden if present and nothing is recorded. The view is created once
        // with the application context, while the callback and data are set on every show.
        if (isHideContinueReadView(item, leftTime)) {
            if (mContinueReadView != null) {
                mContinueReadView.setViewVisibility(false);
            }
            return;
        }
        mContinueReadViewShownStartTime = System.currentTimeMillis();
        SessionStore.markShowPopTime();
        if (mContinueReadView == null) {
            mContinueReadView = new ContinueReadView(AppGlobals.appContext);
            mContinueReadView.addToGroup(mRootLayout);
        }
        mContinueReadView.setContinueReadCallback(this);
        mContinueReadView.setData(item, leftTime);
        mContinueReadView.setViewVisibility(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // HomeFlags.enabled is a one-shot request: it triggers a single auto refresh and is
        // cleared.
        if (HomeFlags.enabled) {
            mPtrSimpleRecyclerView.doAutoRefresh();
            HomeFlags.enabled = false;
        }
        // Runs on every resume, so a card clicked before leaving the page gets its middle-control
        // card as the user comes back.
        checkMiddleControlData();

        // 如果有将要执行的继续阅读操作，执行
        if (mContinueReadLater) {
            doContinueRead(mContinueReadBean);
        }
    }

    /**
     * 通知阅读历史更新后执行继续阅读逻辑；页面不可用时延后到onResume中执行
     * @param tabBean abTest配置
     */
    private void continueRead(ABTestManager.AbTestResult tabBean) {
        // 通知阅读历史更新
        if (getActivity() != null) {
            March.request("AcgHistoryComponent",
                    getActivity(),
                    "ACTION_PULL_HISTORY")
                    .build().run();
        } else if (getContext() != null) {
            March.request("AcgHistoryComponent",
                    getContext(),
                    "ACTION_PULL_HISTORY")
                    .build().run();
        }

        if (isActivityAvailable() && isAdded()) {
            doContinueRead(tabBean);
        } else {
            mContinueReadLater = true;
            mContinueReadBean = tabBean;
        }
    }

    /**
     * 判断是否需要执行继续阅读等操作
     * @param tabBean abTest配置
     */
    private void doContinueRead(final ABTestManager.AbTestResult tabBean) {
        // The deferred flag is cleared first so onResume replays at most once. Only group "A"
        // continues. For example, with logoutTimeMillis of 600000 and a quit five minutes ago, the
        // limit is not reached, so a last stay page of 2 or 3 routes to the bookshelf and any
        // other value goes through the history query.
        mContinueReadLater = false;
        if (tabBean == null || !TextUtils.equals(tabBean.groupType, "A")) {
            return;
        }
        final int lastStayType = SessionStore.getLastStayPage();
        final boolean isLastQuitTimeOverLimit = System.currentTimeMillis() - SessionStore.getLastQuitTime() >= tabBean.logoutTimeMillis;

        if (isLastQuitTimeOverLimit || (lastStayType != 2 && lastStayType != 3)) {
            // 执行继续阅读相关的逻辑
            Observable.create(new ObservableOnSubscribe<ComicOptional<AcgHistoryItemData>>() {
                @Override
                public void subscribe(ObservableEmitter<ComicOptional<AcgHistoryItemData>> emitter) throws Exception {
                    // The history query is blocking and runs when the observable is subscribed.
                    // The result is wrapped in ComicOptional because RxJava 2 does not allow null
                    // in onNext when no comic is found.
                    Map<String, AcgHistoryItemData> allHistory = (Map<String, AcgHistoryItemData>) March.request("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY_LIST").build().executeAndGet();
                    AcgHistoryItemData itemData = null;
                    if (!CollectionUtils.isEmpty(allHistory) && !CollectionUtils.isEmpty(allHistory.values())) {
                        List<AcgHistoryItemData> historyItemData = new ArrayList<>(allHistory.values());
                        // 按照从新到旧的顺序进行排列
                        Collections.sort(historyItemData, (o1, o2) -> {
                            // Sorts in descending recordTime order, so a record with time 200
                            // comes before one with time 100 and the loop picks the newest comic
                            // entry.
                            if (o1.recordTime < o2.recordTime) {
                                return 1;
                            }
                            if (o1.recordTime > o2.recordTime) {
                                return -1;
                            }
                            return 0;
                        });
                        for (AcgHistoryItemData historyItem : historyItemData) {
                            if (historyItem != null && historyItem.type == AcgBizType.COMIC) {
                                itemData = historyItem;
                                break;
                            }
                        }
                    }
                    emitter.onNext(new ComicOptional<>(itemData));
                }
            }).compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<ComicOptional<AcgHistoryItemData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ComicOptional<AcgHistoryItemData> itemData) {
                            AcgHistoryItemData historyItem = itemData.getValue();
                            // 弹出popup
                            if (!isLastQuitTimeOverLimit) {
                                if (lastStayType == 1 && historyItem != null && SessionStore.isStayEnabled()) {
                                    SessionStore.markAutoJumpTime();
                                    mIsEventConsumed = true;
                                    jumpToReader(historyItem, true);
                                }
                            } else {
                                showContinueReadView(historyItem, tabBean.closeTimeMillis);
                            }
                            if (!mIsEventConsumed) {
                                SessionStore.setLastStayPage(0);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Reached only when the quit is within the limit and the last stay page is 2 or 3, so
            // one of the two routes below always runs.
            if (lastStayType == 2) {
                mIsEventConsumed = true;
                Bundle bundle = new Bundle();
                bundle.putString(RPageRegistry.readSource, "bookshelf_collect_comic");
                Router.route(getContext(), "bookshelf_collect_comic", bundle);
            } else if (lastStayType == 3) {
                mIsEventConsumed = true;
                Bundle bundle = new Bundle();
                bundle.putString(RPageRegistry.readSource, "bookshelf_collect_animation");
                Router.route(getContext(), "bookshelf_collect_anim", bundle);
            }
            if (!mIsEventConsumed) {
                SessionStore.setLastStayPage(0);
            }
        }
    }

    /**
     * 判断历史记录信息，是否需要隐藏ContinueReadView
     * @param item 阅读记录
     * @param leftTime 剩余时间
     * @return 是否隐藏
     */
    private boolean isHideContinueReadView(AcgHistoryItemData item, long leftTime) {
        // Returns true when any condition holds, so a single missing field, a non-comic type, a
        // non-positive time, disabled auto jump or a missing root layout is enough to hide the
        // popup.
        return item == null
                || TextUtils.isEmpty(item.coverUrl)
                || TextUtils.isEmpty(item.title)
                || TextUtils.isEmpty(item.currentChapterTitle)
                || item.type != AcgBizType.COMIC
                || leftTime <= 0
                || !SessionStore.isAutoJumpEnabled()
                || mRootLayout == null;
    }

    /**
     * 跳转到阅读界面
     * @param item 显示的AcgHistoryData类
     */
    private void jumpToReader(AcgHistoryItemData item, boolean isFromReaderMG) {
        // isFromReaderMG separates the automatic jump ("start_readermg") from the popup button
        // ("continue_to_read_window") in the reader's source extra; a null record does nothing.
        if (item == null) {
            return;
        }
        March.request("Acg_Comic_Component",
                AppGlobals.appContext,
                "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", item.comicId)
                .extra(RPageRegistry.rpageValue, getOriginRpage())
                .extra(RPageRegistry.readSource, isFromReaderMG ? "start_readermg" : "continue_to_read_window")
                .build().run();
    }
    ///////////////////// 继续阅读业务相关代码结束 /////////////////////

    private void pingbackFocusBlock() {
        // Returns while the fragment is hidden or when either visible bound is -1, meaning no
        // laid-out items.
        if(!isFragmentVisible()){
            return;
        }
        int begin = mLayoutManagerProxy.getFirstVisiblePosition();
        int end = mLayoutManagerProxy.getLastVisiblePosition();

        if (begin == -1 || end == -1) {
            return;
        }

        // The end bound is inclusive, so the last visible position is checked too. The loop
        // reports only the first banner (view type 2) it finds.
        for (int i = begin; i <= end; i++) {
            int itemViewType = mCardAdapter.getItemViewType(i);
            // 找到第一个可见的banner
            if(itemViewType != 2){
                continue;
            }

            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setBlock("home_banner");
            builder.setContext(getContext());
            // Reported position is one-based: a banner at adapter position 0 is sent as 1.
            builder.setPosition(i + 1);
            builder.setFlag("0");
            builder.setRpage(getOriginRpage());
            builder.applyDefaults();
            builder.send("21");
            break;
        }

    }

    @Override
    public void onShow(int position, CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if(!isFragmentVisible() || mCardAdapter == null || mLayoutManagerProxy.getLayoutManager() == null){
            return;
        }
        int begin = mLayoutManagerProxy.getFirstVisiblePosition();
        // 瀑布流时直接使用回调的位置
        if (mLayoutManagerProxy.isWaterfall()) {
            begin = position;
        }

        if (begin == -1) {
            return;
        }

        try {
            int itemViewType = mCardAdapter.getItemViewType(begin);
            // 找到第一个可见的banner
            if (itemViewType != 2) {
                return;
            }

            String qipuId = "0";
            if(blockDataBean != null){
                qipuId = blockDataBean.getPingBackCoimcId();
            }
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            // bd_others carries the tab's channelParam, or an empty string when there is no tab
            // item.
            builder.addParam("bd_others", mTabItem == null ? "" : mTabItem.channelParam);
            builder.setBlock("home_banner");
            builder.setContext(getContext());
            builder.setPosition(1);
            builder.setFlag("0");
            builder.setRpage(getOriginRpage());
            builder.setRseat("" + position);
            builder.setItemId(qipuId);
            builder.applyDefaults();
            builder.send("36");
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onEndRefresh() {
        super.onEndRefresh();
        // Ends the cold-request state raised in initData, so later requests are not marked cold.
        BasePingbackPresenter.IS_COLD_REQUEST = false;
    }

    private void checkMiddleControlData(){
        MiddleControlManager middleControlManager = MiddleControlManager.getInstance();
        // Reloads control data if none is cached yet, so a later resume can still find a card.
        if(middleControlManager.getControlBean() == null){
            middleControlManager.loadControl();
        }
        if(mCardAdapter == null || mLastClickPosition <= -1) return;
        CHCardBean.PageBodyBean bodyBean = mCardAdapter.getPageBodyItem(mLastClickPosition);
        // The clicked card is marked as handled before the early returns below, so a missing or
        // empty middle-control card still leaves it marked and a later resume takes the else
        // branch. Type 321 is inserted when the clicked view type is 322 and replaces the clicked
        // card otherwise; type 304 is inserted.
        if(bodyBean != null && bodyBean.cardBody != null && !bodyBean.cardBody.fromMiddleControl ){
            // 更新了配置标识
            bodyBean.cardBody.fromMiddleControl = true;
            CHCardBean chCardBean = middleControlManager.getCardBean();
            if(chCardBean == null || CollectionUtils.isEmpty(chCardBean.pageBody)) return;
            CHCardBean.PageBodyBean pageBodyBean = chCardBean.pageBody.get(0);
            if(pageBodyBean == null || pageBodyBean.cardBody == null || CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) return;
            pageBodyBean.cardBody.fromMiddleControl = true;
            int pageType = pageBodyBean.cardBody.type;

            if(pageType == 321){
                if(mCardAdapter.getItemViewType(mLastClickPosition) == 322){
                    insertPageBodyBean(pageBodyBean);
                }else {
                    // 只针对单条刷新
                    mCardAdapter.replacePageBodyBean(pageBodyBean, mLastClickPosition);
                }
            }else if(pageType == 304){
                insertPageBodyBean(pageBodyBean);
            }

            middleControlManager.resetShowCount();
            middleControlManager.clearCardBean();
            mLastClickPosition = -1;
        }else {
            middleControlManager.resetShowCount();
            mLastClickPosition = -1;
        }
    }

    private void insertPageBodyBean(CHCardBean.PageBodyBean pageBodyBean) {
        // The clicked card is first visible: insert right after it. Last visible: scroll a third
        // of the screen (640 px on a 1920 px screen) and insert at that position after 500 ms.
        // Otherwise: insert at the clicked position.
        if (mLastClickPosition == mPtrSimpleRecyclerView.getFirstVisiblePosition()) {
            mCardAdapter.addPageBodyBean(pageBodyBean, mLastClickPosition + 1);
        } else if (mLastClickPosition == mPtrSimpleRecyclerView.getLastVisiblePosition()) {
            mPtrSimpleRecyclerView.smoothScrollBy(ScreenUtils.getScreenHeight() / 3);
            // The position is copied because checkMiddleControlData sets mLastClickPosition to -1
            // right after this returns, before the delayed insert runs.
            final int posit = mLastClickPosition;
            mPtrSimpleRecyclerView.postDelayed(() -> {
                mCardAdapter.addPageBodyBean(pageBodyBean, posit);
            }, 500);
        } else {
            mCardAdapter.addPageBodyBean(pageBodyBean, mLastClickPosition);
        }
    }

    @Override
    public void onContentClick(int position) {
        super.onContentClick(position);
        mLastClickPosition = position;
        MiddleControlManager.getInstance().incrementShowCount();
        MiddleControlManager.getInstance().resetShowCount();
    }

    public void setTopPaddingAndPingback(CHCardBean cardBean){
        // The layout listener stays attached until the layout manager reports items, then removes
        // itself and sends a single banner exposure. The scroll listener replaces the previous one
        // so repeated refreshes do not stack listeners; each time scrolling stops, the banner is
        // reported again.
        mPtrSimpleRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLayoutManagerProxy.getLayoutManager() != null && mLayoutManagerProxy.getLayoutManager().getItemCount() > 0) {
                    mPtrSimpleRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pingbackFocusBlock();
                }
            }
        });
        if (mFocusScrollListener != null) {
            mPtrSimpleRecyclerView.removeOnScrollListener(mFocusScrollListener);
        }
        mFocusScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pingbackFocusBlock();
                }
            }
        };
        mPtrSimpleRecyclerView.addOnScrollListener(mFocusScrollListener);

        if (cardBean != null) {
            refreshActionbarPadding(cardBean.specialCard, cardBean.mBannerBean);
        }
    }

    @Override
    public void updataSmart(SmartCardResult cardResult) {
        mLayoutManagerProxy.applyCardResultWithDecoration(cardResult, mItemDecoration);
        mCardAdapter.setResult(cardResult);
    }

    @Override
    public void refreshSmart(CHCardBean cardBean, SmartCardResult smartCardResult) {
        // Cards are applied only with an adapter, data and list; the banner goes ahead of the page
        // body in the new list. tryOpenPushDialog and the listener setup below run in either case.
        if (mCardAdapter != null && cardBean != null
                && mPtrSimpleRecyclerView != null) {
            mLayoutManagerProxy.applyCardResultWithDecoration(smartCardResult, mItemDecoration);
            stopPlay();
            stopRefreshAnim(cardBean);

            List<CHCardBean.PageBodyBean> temp = new ArrayList<>();
            if (cardBean.mBannerBean != null) {
                temp.add(cardBean.mBannerBean);
            }
            if (cardBean.pageBody != null) {
                temp.addAll(cardBean.pageBody);
            }
            mCardAdapter.refreshResult(temp, smartCardResult);

            if (mLoadingView != null) {
                mLoadingView.hideLoading();
            }
            if (mPtrSimpleRecyclerView != null) {
                mPtrSimpleRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        tryOpenPushDialog();
        setTopPaddingAndPingback(cardBean);
    }
}
