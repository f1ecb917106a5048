/*
 * Shows one home-page channel tab as a scrolling card list. The tab item and its index come from
 * the fragment arguments and are handed to a new CardPagePresenter. The presenter pushes data back
 * through refreshSmart, refreshComicHome and updataSmart, which build a list of page bodies for
 * the shared adapter and the layout-manager proxy. Visibility, resume and login changes drive
 * pingbacks, action-bar color mode and the sub-channel tab bar. Tabs whose channelType is 13 keep
 * a login snapshot and refetch when it changes, and a float ad, once closed, stays hidden in every
 * instance through a static flag.
 */
package com.iqiyi.acg.comichome.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.CommonRecyclerViewAdapter;
import com.iqiyi.acg.comichome.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.smart.SubTextItemDecoration;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.comichome.utils.PingbackReporter;
import com.iqiyi.acg.comichome.widgets.PGCWaterItemDecoration;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.video.VideoViewModel;
import com.iqiyi.acg.runtime.video.control.PlayerViewControl;
import com.iqiyi.acg.runtime.video.params.PlayerParams;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugs tab-specific decoration, layout, padding, pingback and video wiring into the base home
 * page fragment, and implements the view callbacks the presenter and adapter call.
 */
public class CardPageFragment extends BaseHomePageFragment<CardPagePresenter> implements ICardPageView{
    public static final String CARD_BEAN = "card_bean";
    public static final String CARD_ID = "cardId";
    /**
     * Login state captured in getPresenter for channelType 13 tabs; onFragmentVisibilityChanged
     * compares it with the current state to decide whether to refetch.
     */
    protected boolean isLastLogin = false;

    private CommonCoverDraweeView imgFloatAd;
    private View imgFloatAdLayout;
    private View imgFloatAdClose;

    protected HomeOperationBean.TabItem mTabItem;
    /**
     * Card background setting of the first page body, written by updateActionBarStatus; when
     * nonzero it can force color mode 1 in refreshActionbarPadding.
     */
    private int mBackgroundSetting = 0;
    /**
     * Static, so closing the float ad in one instance also hides it in every CardPageFragment
     * built later in the same process.
     */
    private static boolean isImgFloatAdClosed = false;

    @Override
    public CardPagePresenter getPresenter() {
        // Tab index and tab item are read only when the card bean key is present; otherwise
        // mTabItem stays null and the presenter receives null.
        if (getArguments() != null && getArguments().containsKey(CARD_BEAN)) {
            mTabIndex = getArguments().getInt("tab_index");
            mTabItem = (HomeOperationBean.TabItem) getArguments().getSerializable(CARD_BEAN);
        }
        if (mTabItem != null && mTabItem.channelType == 13) {
            // Snapshot taken here so a later visibility change can detect a login or logout that
            // happened in between.
            isLastLogin = UserInfoModule.isLogin();
        }
        // Builds a new presenter on every call, using the values just read from the arguments.
        return new CardPagePresenter(getActivity(), mTabItem, mTabIndex, mOhCallBack);
    }

    public CardPageFragment() {
        // Without a callback, tab data, colors and color modes are read from the
        // HomeOperationManager singleton.
        this(null);
    }

    public CardPageFragment(HomeDataSource callBack) {
        mOhCallBack = callBack;
    }

    /**
     * Sets the root background to the tab's configured bgColor, using the white resource color as
     * the default passed to the parser.
     */
    private void changeFragmentBGColor() {

        if (isNormalTopicCardPage()) {
            return;
        }

        String color;

        // Both sources are lists indexed by mTabIndex, so the index must lie inside the list that
        // is in use.
        if (mOhCallBack != null) {
            color = mOhCallBack.getTabItems().get(mTabIndex).attribute.bgColor;
        } else {
            color = HomeOperationManager.getInstance().getTabItemList().get(mTabIndex).attribute.bgColor;
        }

        mRootLayout.setBackgroundColor(ColorUtils2.parseColor(color, getResources().getColor(R.color.white)));
    }

    /**
     * Base builder carrying block "0", this page's rpage, and the channel under both "bd_others"
     * and "c1", the same pair getExtra returns.
     */
    private PingbackManager2.PingbackBuilder getPingbackBuilder() {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.block("0")
                .context(getContext())
                .rpage(getOriginRpage())
                .putExtra("bd_others", mPresenter.getChannel())
                .putExtra("c1", mPresenter.getChannel());
        return pingbackBuilder;
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Both helpers read mRootLayout, so they run after the base setup in super.onViewCreated.
        changeFragmentBGColor();
        initFloatAdView();
    }

    private void initFloatAdView() {

        imgFloatAd = mRootLayout.findViewById(R.id.img_float_ad);
        imgFloatAdLayout = mRootLayout.findViewById(R.id.img_float_ad_layout);
        imgFloatAdClose = mRootLayout.findViewById(R.id.img_float_ad_close);

        // The ad is hidden when the tab has no extension, has no float_button, or was closed
        // earlier in any instance; mTabItem itself must be non-null here.
        if (mTabItem.extension == null || mTabItem.extension.float_button == null || isImgFloatAdClosed) {
            imgFloatAdLayout.setVisibility(View.GONE);
            return;
        }

        imgFloatAdLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(imgFloatAd, mTabItem.extension.float_button.image);
        imgFloatAd.setOnClickListener(v -> {
            // Tapping the image runs the float button's click route through ActionManager.
            ActionManager.getInstance().execRouter(getContext(), mTabItem.extension.float_button.click);
        });
        imgFloatAdClose.setOnClickListener(v -> {
            // Setting the static flag, not just the visibility, keeps the ad hidden when another
            // page instance is created.
            isImgFloatAdClosed = true;
            imgFloatAdLayout.setVisibility(View.GONE);
        });
    }


    @Override
    protected void createLayoutManager() {
        mLayoutManagerProxy = new CardLayoutManagerProxy(getContext(), mTabItem, mCardAdapter);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Waterfall tabs get no item animator, a light grey list background and the PGC
        // decoration. Its first-row top gap is 14dp for channelType 13 and 0 otherwise; at a
        // density of 3.0 the 14dp is about 42 pixels.
        if (mTabItem.isWaterfall()) {
            mPtrSimpleRecyclerView.setItemAnimator(null);
            mPtrSimpleRecyclerView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            PGCWaterItemDecoration decoration = new PGCWaterItemDecoration(getContext());
            if (mTabItem.channelType == 13) {
                decoration.setFirstRowTopGap(DensityUtils.dip2px(getContext(), 14.0F));
            } else {
                decoration.setFirstRowTopGap(0);
            }
            return decoration;
        }
        // Type 11 tabs, the same test isComicAnime uses, space items with SubTextItemDecoration at
        // 10dp; every other tab uses the base decoration.
        if (mTabItem != null && mTabItem.type == 11) {
            return new SubTextItemDecoration(mCardAdapter, DensityUtils.dip2px(getContext(), 10.0F));
        }
        return super.createItemDecoration();
    }

    /**
     * Turns the text of the first widget in the first card's header into a synthetic page body
     * (type 997, bodyType "2_997") and appends it to the list. It returns with the list untouched
     * when the result, its cards, the first card, its header, the widgets, the first widget or the
     * title is null or empty.
     */
    protected void createHeadData(List<CHCardBean.PageBodyBean> list, SmartCardResult result) {
        if (result == null
                || CollectionUtils.isEmpty(result.getCards())
                || result.getCards().get(0) == null) {
            return;
        }
        CHCardBean.PageBodyBean pageBodyBean = new CHCardBean.PageBodyBean();
        CHCardBean.PageBodyBean.CardBodyBean cardBodyBean = new CHCardBean.PageBodyBean.CardBodyBean();
        cardBodyBean.bodyType = "2_997";
        cardBodyBean.type = 997;
        cardBodyBean.bodyData = new ArrayList<>();
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        bodyDataBean.blockData = new CHCardBean.PageBodyBean.BlockDataBean();

        ContentBean header = result.getCards().get(0).getHeader();
        if (header == null || CollectionUtils.isEmpty(header.getWidgets()) || header.getWidgets().get(0) == null) {
            return;
        }

        String headTitle = header.getWidgets().get(0).getContent();
        if (TextUtils.isEmpty(headTitle)) {
            return;
        }
        bodyDataBean.blockData.title = headTitle;
        cardBodyBean.bodyData.add(bodyDataBean);
        // The header is removed from the smart result itself, so a second call on the same result
        // finds no header and adds nothing.
        result.getCards().get(0).setHeader(null);
        pageBodyBean.cardBody = cardBodyBean;
        // Goes after everything the caller already added; in refreshSmart that is after the
        // banner, novel and page body entries.
        list.add(pageBodyBean);
    }

    @Override
    public void refreshSmart(CHCardBean chCardBean, SmartCardResult smartResult) {
        // With no adapter, list view or data, only the push dialog is attempted.
        if (mCardAdapter == null || chCardBean == null || mPtrSimpleRecyclerView == null) {
            tryOpenPushDialog();
            return;
        }

        // The proxy and decoration take the new smart result before the adapter receives the new
        // items.
        mLayoutManagerProxy.applyCardResultWithDecoration(smartResult, mItemDecoration);

        // Playback and the refresh animation stop before the list is replaced.
        stopPlay();
        stopRefreshAnim(chCardBean);

        // Order is banner, then novel, then the page bodies, then, for waterfall tabs only, the
        // header card.
        List<CHCardBean.PageBodyBean> listCard = new ArrayList<>();

        if (chCardBean.mBannerBean != null) {
            listCard.add(chCardBean.mBannerBean);

        }
        if (chCardBean.novel != null) {
            listCard.add(chCardBean.novel);
        }

        if (chCardBean.pageBody != null) {
            listCard.addAll(chCardBean.pageBody);
        }

        if (mTabItem.isWaterfall()) {
            createHeadData(listCard, smartResult);
        }

        mCardAdapter.refreshResult(listCard, smartResult);

        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.setVisibility(View.VISIBLE);
        }

        // The push dialog is attempted on success as well as on the early-exit path.
        tryOpenPushDialog();
    }

    @Override
    public void refreshComicHome(CHCardBean chCardBean) {
        // Same list assembly as refreshSmart, but with no smart result, header card, playback stop
        // or loading-view changes.
        if (mCardAdapter == null || chCardBean == null || mPtrSimpleRecyclerView == null) {
            return;
        }

        List<CHCardBean.PageBodyBean> listCard = new ArrayList<>();

        if (chCardBean.mBannerBean != null) {
            listCard.add(chCardBean.mBannerBean);

        }
        if (chCardBean.novel != null) {
            listCard.add(chCardBean.novel);
        }

        if (chCardBean.pageBody != null) {
            listCard.addAll(chCardBean.pageBody);
        }

        mCardAdapter.refreshComicHome(listCard);
    }

    @Override
    public void updataSmart(SmartCardResult smartResult) {
        // Updates layout and adapter with a new smart result without rebuilding the card list.
        mLayoutManagerProxy.applyCardResultWithDecoration(smartResult, mItemDecoration);
        mCardAdapter.setResult(smartResult);
    }

    @Override
    public void onRefreshError(boolean isDataPrepared) {
        // The error page appears when the adapter is empty or the caller says data was prepared;
        // otherwise the current cards stay and only the refresh animation stops, using an empty
        // bean.
        if ((mCardAdapter != null && mCardAdapter.getItemCount() == 0) || isDataPrepared) {
            showError();
            setAlphaActionBar(0);
        } else {
            stopRefreshAnim(new CHCardBean());
        }
    }

    @Override
    protected void showError() {
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            // Load type 3 when a network is available and 2 when not; a tap resets it to 0 and
            // calls the presenter's onRefresh(4, true).
            mLoadingView.setLoadType(NetUtils.isNetworkAvailable(getContext()) ? 3 : 2);
            mLoadingView.setOnClickListener(v -> {
                mLoadingView.setLoadType(0);
                mPresenter.onRefresh(4, true);
            });
        }
    }

    @Override
    public void onFeedLikeActionRequest(boolean isCheck, String transfer, String eventExt) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void statisticShowCard() {
        super.statisticShowCard();
    }

    @Override
    protected void registerBlockCommand(BlockContext blockContext) {
        // The "get_videoview" block command creates the player control on first request through a
        // March component call, binds it to the block context with this fragment as lifecycle
        // owner, and returns the same instance afterwards. Visibility and configuration changes
        // use that instance too.
        blockContext.getRegistry().register("get_videoview", params -> {
            if (mIVideo == null) {
                mIVideo = (PlayerViewControl) March.newRequest("COMIC_VIDEO_COMPONENT", getContext(),"ACTION_GET_VIDEO_API").build().executeAndGet();

                PlayerParams.Builder builder = new PlayerParams.Builder();
                builder.setBlock(blockContext);
                builder.setLifecycleOwner(CardPageFragment.this);
                PlayerParams playerParams = builder.build();

                mIVideo.bindParams(playerParams);
            }

            return mIVideo;
        });
    }

    @Override
    public void setRecyclerViewAdapter() {
        mCardAdapter = new CommonRecyclerViewAdapter(getActivity(), this, this);
        // The adapter gets the block context built by the base class, through which block commands
        // such as "get_videoview" can be reached.
        mCardAdapter.setBlockContext(reigisterBlockEvent());
        mPtrSimpleRecyclerView.setAdapter(mCardAdapter);
        mCommonHeadView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initData() {
        // Type 11 tabs use the two-argument onRefresh with true, the same call a sub-channel
        // switch makes; the sub-tab layout is created afterwards for every tab.
        if (mTabItem != null && mTabItem.type == 11) {
            mPresenter.onRefresh(1, true);
        } else {
            mPresenter.onRefresh(1);
        }
        createHomeSubTabLayout(mTabItem);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mPtrSimpleRecyclerView.setPullLoadEnable(enable);
    }

    @Override
    public String getOriginRpage() {
        // Fixed rpage used by every pingback this fragment sends.
        return "commend1_others";
    }

    @Override
    public Map<String, String> getExtra() {
        // A new map on each call, with the channel under both keys.
        Map<String, String> params = new HashMap<>();
        params.put("bd_others", mPresenter.getChannel());
        params.put("c1", mPresenter.getChannel());
        return params;

    }

    private VideoViewModel mVideoViewModel;
    private PlayerViewControl mIVideo;

    /**
     * Time the fragment last became visible; it stays 0 until the first time, so a hide before any
     * show skips the action-bar and login work.
     */
    private long time = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so fragments in the same activity share one VideoViewModel;
        // action type 7 writes its enabled flag.
        mVideoViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(VideoViewModel.class);
    }

    @Override
    protected void handleAction(int type, @Nullable Bundle data) {
        // A click (type 1) carrying "clickEvent" on a channelType 13 tab while logged out opens
        // login and is consumed here, so the base class never sees it. Every other action falls
        // through to super.handleAction.
        if (type == 1) {
            if (data != null && data.containsKey("clickEvent") && mTabItem != null &&
                    mTabItem.channelType == 13 && !UserInfoModule.isLogin()) {
                UserInfoModule.loginWithCallback(getContext(), null, null);
                return;
            }
        } else if(type == 4) {
            if (data != null && data.containsKey("pingback")) {
                // Card exposure with the serialized pingback bean and its adapter position.
                mPingBackHelper.reportCardExposure((PingbackBean) data.getSerializable("pingback"), data.getInt("position"));
            }
        } else if (type == 7) {
            if (data != null && data.containsKey("lock_screen")) {
                mVideoViewModel.enabled = data.getBoolean("lock_screen");
            }

        } else if(type == 5) {
            if(data != null && data.containsKey("position2")) {

                int position2 = data.getInt("position2");
                // Exceptions from the single-card report are caught here, so super.handleAction
                // still runs.
                try {
                    pingbackCard2(position2);
                } catch (Exception e) {

                }

            }

        }

        // 如果没有拦截点击事件，那么就继续调用上层方法处理

        super.handleAction(type, data);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);

        // The player pauses only on hide; the tab popup is dismissed on both show and hide.
        if (mIVideo != null && !visible) {
            mIVideo.pause();
        }

        if (mHomeTabDialog != null) {
            mHomeTabDialog.dismissPopup();
        }

        if (visible) {
            // On show, the time is recorded and a "20" pingback goes out for the current
            // sub-channel with rank equal to the tab index; channelType 13 tabs also send a "36"
            // pingback with their channel parameter.
            time = System.currentTimeMillis();
            HomeOperationBean.TabItem.SubChannelItem subChannelItem = mPresenter.getCurrentSubChannelItem();
            if (subChannelItem != null) {
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.context(getContext()).block("0")
                        .rpage(getOriginRpage()).setRank(mTabIndex + "");
                pingbackBuilder.putExtra("bd_others", subChannelItem.channelParam).sendPingback("20");

            }
            if (mTabItem != null && mTabItem.channelType == 13) {
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.context(getContext()).block("0")
                        .rpage(getOriginRpage()).putExtra("bd_others", mTabItem.channelParam)
                        .sendPingback("36");
            }
        } else {
            // A hide that comes before any show returns here.
            if (time == 0) {
                return;
            }
        }
        refreshActionbarPadding();
        boolean isLogin = UserInfoModule.isLogin();

        // When the login state differs from the snapshot, the comic home data is refetched, the
        // snapshot updated and the list scrolled to the top. For example, a snapshot of false and
        // a login made on another page trigger one refetch on the next show.
        if (mTabItem != null && mTabItem.channelType == 13) {
            if (isLastLogin != isLogin) {
                mPresenter.onRefreshComicHome();
                isLastLogin = isLogin;
                mPtrSimpleRecyclerView.scrollToFirstItem(false);
            }
        }
    }

    /**
     * Sends a "36" exposure for each visible item that has content. Layout children are matched to
     * positions by offset, so with first 4 and last 6 the children at 0, 1 and 2 map to positions
     * 4, 5 and 6. Each pingback has position 1 and rank equal to the first visible position, and
     * the helper is created on first use.
     */
    private void pingbackCard() {
        if (mPingBackHelper == null) {
            mPingBackHelper = new PingbackReporter(mCardAdapter, getPresenter(), getContext());
        }
        int firstFamePosition = mLayoutManagerProxy.getFirstVisiblePosition();
        int lastFamePosition = mLayoutManagerProxy.getLastVisiblePosition();
        // An empty layout gives NO_POSITION, and nothing is reported.
        if (firstFamePosition == RecyclerView.NO_POSITION || lastFamePosition == RecyclerView.NO_POSITION) {
            return;
        }
        Rect itemRect = new Rect();
        for (int i = firstFamePosition; i <= lastFamePosition; i++) {
            View itemView = mLayoutManagerProxy.getLayoutManager().getChildAt(i - firstFamePosition);
            if (itemView != null && itemView.getGlobalVisibleRect(itemRect)) {
                int position = i;
                ContentBean contentBean = mCardAdapter.getContentItem(position);
                if (contentBean == null) {
                    continue;
                }
                // Items without data report an empty event id, which is also used to look up the
                // recommend pingback.
                String eventId = contentBean.getData() == null ? "" : contentBean.getData().getId();
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.putExtra("bd_others", mPresenter.getChannel()).
                        context(getContext())
                        .rseat("0").setPosition(1).setRblock(eventId).block("0").rpage(getOriginRpage()).
                        setRank(firstFamePosition + "");
                mPingBackHelper.fillContentPingback(pingbackBuilder, contentBean.getPingback());
                mPingBackHelper.fillCommonPingback(pingbackBuilder, mCardAdapter.getRecommendPingback(eventId));
                mPingBackHelper.fillColumnPingback(contentBean, pingbackBuilder);
                pingbackBuilder.sendPingback("36");
            }
        }
    }

    /**
     * Takes the stored color mode for this tab, may override it, applies it to the action bar and
     * writes it back so the stored value and the screen agree.
     */
    private void refreshActionbarPadding() {

        int flag;

        if (mOhCallBack != null) {
            flag = mOhCallBack.getColorMode(mTabIndex);
        } else {
            flag = HomeOperationManager.getInstance().getColorMode(mTabIndex);
        }

        if (mCardAdapter != null) {

            // A pendant header card with a background setting forces color mode 1
            int viewType = mCardAdapter.getItemViewType(0);
            // Example: a non-type-11 tab whose first item has view type 114 and whose background
            // setting is 2 gets flag 1, whatever mode was stored.
            if (!isComicAnime() &&
                    (viewType == 114 || viewType == 116)
                    && mBackgroundSetting != 0) {
                flag = 1;
            }
        }

        setAlphaActionBar(flag);
        if (mOhCallBack != null) {
            mOhCallBack.refreshItemColorMode(mTabIndex, flag);
        } else {
            HomeOperationManager.getInstance().setColorModeAt(mTabIndex, flag);
        }

    }

    /**
     * Acts only for type 11 tabs. With the recommend switch at 1 the sub-tab bar is shown, created
     * first if missing; otherwise it is hidden. Both paths re-apply padding, and other tabs are
     * left unchanged.
     */
    private void refreshHomeTab() {
        int recommend = DeviceInfo.getRecommendEnabled();
        boolean condition = isComicAnime() && recommend != 1;
        if (condition) {
            if (mHomeTabDialog != null) {
                mHomeTabDialog.setVisibility(View.GONE);
            }
            addPadding();
            return;
        }

        condition = isComicAnime() && recommend == 1;
        if (condition) {
            if (mHomeTabDialog == null) {
                createHomeSubTabLayout(mTabItem);
            }
            if (mHomeTabDialog != null) {
                mHomeTabDialog.setVisibility(View.VISIBLE);
            }
            addPadding();
        }
    }

    public boolean isComicAnime() {
        return mTabItem != null && mTabItem.type == 11;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = UserInfoModule.isLogin();
        // channelType 13 tabs refetch on every resume while the user is logged in, in addition to
        // the refetch triggered by a login change.
        if (mTabItem != null && mTabItem.channelType == 13) {
            if (isLogin) {
                mPresenter.onRefreshComicHome();
            }
        }
        refreshHomeTab();
    }

    @Override
    public void updateActionBarStatus(CHCardBean chCardBean) {
        // Reads the background setting of the first page body; on an early return the previous
        // value stays.
        if (chCardBean == null
                || CollectionUtils.isEmpty(chCardBean.pageBody)
                || chCardBean.pageBody.get(0).cardBody == null
                || chCardBean.pageBody.get(0).cardBody.bodyInfo == null) {
            return;
        }
        mBackgroundSetting = chCardBean.pageBody.get(0).cardBody.bodyInfo.cardBackgroundSetting;
        refreshActionbarPadding();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mIVideo != null) {
            // Orientation changes reach the player only once it has been created by the block
            // command.
            mIVideo.onConfigurationChanged(newConfig.orientation);
        }
    }

    @Override
    protected void smartParams(Bundle bundle, int type) {
        super.smartParams(bundle, type);
        // Adds the channel under RPageRegistry's read-source key on top of the base parameters.
        bundle.putString(RPageRegistry.readSource, mPresenter.getChannel());
    }

    @Override
    public void onClick(int position, CHCardBean.PageBodyBean.BlockDataBean blockData) {

        // Click pingback "20" with source "others_focus", position 0 and rank equal to the block
        // position; blockData must be non-null.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.putExtra("bd_others", mPresenter.getChannel()).setSource("others_focus")
                .context(getContext())
                .rseat("0").setPosition(0).setRblock(blockData.id).block("0").rpage(getOriginRpage())
                .setRank(""+position).
                sendPingback("20");
    }

    @Override
    public void onShow(int position, CHCardBean.PageBodyBean.BlockDataBean blockData) {
        // Same fields as onClick, sent as the "36" show pingback.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.putExtra("bd_others", mPresenter.getChannel()).setSource("others_focus")
                .context(getContext())
                .rseat("0").setPosition(0).setRblock(blockData.id).block("0").rpage(getOriginRpage())
                .setRank(""+position).
                sendPingback("36");    }

    @Override
    public void addPadding() {
        // The base top padding, plus the sub-bar height for type 11 tabs when the recommend switch
        // is 1. For example, 200 plus 120 gives 320 pixels of top padding.
        int top = getTopPadding();
        if (isComicAnime()) {
            int dimen = (int) getResources().getDimension(R.dimen.home_action_bar_sub_height);
            top += DeviceInfo.getRecommendEnabled() == 1 ? dimen : 0;
        }
        mPtrSimpleRecyclerView.setPadding(0, top, 0, 0);
    }

    @Override
    public void onTabelTextClick(View view, HomeOperationBean.TabItem.SubChannelItem subChannelItem) {

        if (null == mPresenter) {
            return;
        }
        if (mHomeTabDialog != null) {
            mHomeTabDialog.dismissPopup();
        }
        // Scrolls to the top before switching sub-channel and refreshing, then reports the switch
        // with fc "3" and the new sub-channel's parameter.
        mPtrSimpleRecyclerView.scrollToFirstItem(false);
        mPresenter.setCurrentSubChannelItem(subChannelItem);
        mPresenter.onRefresh(1, true);

        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.context(getContext()).block("0")
                .rpage(getOriginRpage()).setRank(mTabIndex + "");
        pingbackBuilder.putExtra("bd_others", subChannelItem.channelParam).setFc("3").sendPingback("20");
    }

    /**
     * Reports the exposure of the card at the given adapter position.
     */
    public void pingbackCard2(int position) {
        // Single-item exposure used for action type 5. The adapter position is also the pingback
        // position, rank is "0", and the helper field must already exist, since this method does
        // not create it.
        ContentBean contentBean = mCardAdapter.getContentItem(position);
        if (contentBean == null) {
            return;
        }
        String eventId = contentBean.getData() == null ? "" : contentBean.getData().getId();
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.putExtra("bd_others", mPresenter.getChannel()).
                context(getContext())
                .rseat("0").setPosition(position).setRblock(eventId).block("0").rpage(getOriginRpage()).
                flush().setRank("0");
        mPingBackHelper.fillContentPingback(pingbackBuilder, contentBean.getPingback());
        mPingBackHelper.fillCommonPingback(pingbackBuilder, mCardAdapter.getRecommendPingback(eventId));
        mPingBackHelper.fillColumnPingback(contentBean, pingbackBuilder);
        pingbackBuilder.sendPingback("36");
    }

    @Override
    protected void preLoadData() {
        if (mPresenter != null && mLayoutManagerProxy.getLayoutManager() != null) {
            // Loads more once the last visible position is within three of the end; with 20 items,
            // a last visible position of 17 meets 17 >= 17 and triggers onLoadMore.
            if (mLayoutManagerProxy.getLastVisiblePosition() >= mLayoutManagerProxy.getLayoutManager().getItemCount() - 3) {
                mPresenter.onLoadMore();
            }
        }
    }
}
