/*
 * Shows the detail page of one feed tag: a collapsing header, a hottest tab and a newest tab of
 * feeds, notices, related works and a publish button. onCreate reads the tag id and type from the
 * intent, wires the views, shows a skeleton, asks the presenter for the tag detail and notices,
 * and fetches cloud config. Results come back through updateTagDetail, updateTagNotices,
 * getTopicDetailFail and onGetCloudConfig. Detail and config can arrive in either order, so both
 * paths push the fake-write flag into the tab fragments. The tag type picks the page name used in
 * ping-backs and the header layout, and a changed type makes the header get rebuilt.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicPagerAdapter;
import com.iqiyi.acg.communitycomponent.widget.notice.CommunityNoticesView;
import com.iqiyi.acg.communitycomponent.widget.works.WorksItemClickListener;
import com.iqiyi.acg.communitycomponent.widget.works.WorksListView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TitleHolder;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.feed.FeedPingBackListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;
import com.iqiyi.dataloader.beans.community.WorksItemBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;

public class FeedTagDetailActivity extends AcgBaseCompatMvpActivity<FeedTagDetailPresenter>
    implements IFeedTagDetailActivity, CloudConfigCallback, FeedPingBackListener {
    private ImageView mSkeletonBack;
    private FrameLayout mSkeletonLoadingContainer;
    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;
    /**
     * Tracks which icon set the action bar shows: true while the white back and more icons are up
     * over the expanded header. The offset listener swaps icons only when this flag flips, not on
     * every scroll frame.
     */
    private boolean scrollFlag = true;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View actionBarContainerBg;
    private TextView actionBarTitle;
    private GreenEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TopicPagerAdapter topicPagerAdapter;
    private ImageView actionBarBack;
    private ImageView actionBarShare;
    private LoadingView loadingView;
    private FeedPublishButton mPublishBtn;
    private View tabLine;
    /**
     * Status bar height plus 44dp. It is set in onCreate before bindView, because initActionBar,
     * which bindView calls, reads it.
     */
    private int actionBarHeight;
    private ViewGroup topicBgLayout;
    private CommunityNoticesView mCommunityNoticesView;
    private WorksListView mWorksListView;

    private String feedTagId;//FEED 内容标签topic id （话题）
    private FeedTagBean currentFeedTagBean;

    private UGCCloudConfigController mUGCCloudConfigController;
    private CloudConfigBean mCloudConfigBean;
    private int mTagType = -1; //用来区分tagType 是否改变，如果 从 社区进入话题详情时，收到的不是原 tagType 需要重绑定 headerContent

    private long startTime;//标记页面打开时间

    /**
     * Holds the two tab fragments, hottest at index 0 and newest at index 1. It is cleared and
     * refilled on each detail update and handed to the pager adapter, so tab positions and
     * ping-back labels depend on this order.
     */
    private List<BaseFeedListFragment> mBaseFeedListFragments = new ArrayList<>();

    /**
     * Receives share results from the share dialog opened in showMoreDialog. Only success does
     * work: it triggers the task component for the share behavior and sends a task-completion
     * request with a channel code.
     */
    private CommonShareBean.OnShareResultListener mOnShareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String channel) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FeedTagDetailActivity.this, FeedTagDetailActivity.class.getSimpleName(),
                    "BEHAVIOR_SHARE", null);
            March.newRequest("ACG_TASK_COMPONENT", FeedTagDetailActivity.this,
                    "complete_task").extra("channel_code", "CM_kjz3a").build().run();
        }

        @Override
        public void onShareCancel(String channel) {
        }

        @Override
        public void onShareFailed(String channel) {
        }
    };

    /**
     * Sends a click ping-back carrying the action name that ShareParamsFactory derives from the
     * chosen share platform.
     */
    private CommonShareBean.OnShareItemClickListener mShareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onSharePlatformClick(String platform) {
            mPresenter.sendClickPingBack("hdla0104",
                    ShareParamsFactory.getShareActionName(platform),getRPage());
        }
        @Override
        public void onReportClick() {
        }
        @Override
        public void onDeleteClick() {
        }
    };

    private int getCurIndex() {
        // Falls back to tab 0 when the pager has not been bound yet.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void hideSkeletonView() {
        // The container and the skeleton screen are hidden together, so the two must stay in sync.
        // Call this only after initSkeletonView, which creates mSkeletonScreen.
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();
    }

    private void showSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
    }

    /**
     * Must run after setContentView and after actionBarHeight is set. The notice and works click
     * listeners only send ping-backs that carry the clicked position, for example "bulletin2" for
     * the notice at position 2.
     */
    private void bindView() {
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.feed_tag_detail_collapsing);
        actionBarContainerBg = findViewById(R.id.action_bar_container_bg);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.feed_tag_detail_app_bar_layout);
        initActionBar();
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.feed_tag_tab_layout);
        viewPager = (MultiTouchViewPager) findViewById(R.id.feed_tag_view_pager);
        actionBarBack = (ImageView) findViewById(R.id.topic_detail_actionBar_back);
        actionBarShare = (ImageView) findViewById(R.id.topic_detail_actionBar_share);
        loadingView = (LoadingView) findViewById(R.id.feed_tag_detail_loading_view);
        mPublishBtn = (FeedPublishButton) findViewById(R.id.feed_tag_publish_btn);
        tabLine = findViewById(R.id.feed_tag_tab_line);
        topicBgLayout = (ViewGroup) findViewById(R.id.feed_tag_bg_layout);
        mCommunityNoticesView = (CommunityNoticesView) findViewById(R.id.feed_tag_detail_notices_view);
        mCommunityNoticesView.setOnNoticeViewClickListener(new CommunityNoticesView.NoticeViewClickListener() {
            @Override
            public void onNoticeClick(int pos) {
                mPresenter.sendClickPingBack("hdla0105",
                        "bulletin" + pos,getRPage());
            }
        });

        mWorksListView = (WorksListView) findViewById(R.id.works_list_view);
        mWorksListView.setOnWorksItemClickListener(new WorksItemClickListener() {
            @Override
            public void onItemClick(WorksItemBean w, int pos) {
                mPresenter.sendClickPingBack("hdla0106",
                        "relatedwork"+pos,getRPage());
            }
        });
    }

    private void initActionBar() {
        // Keeps the collapsed toolbar exactly as tall as status bar plus action bar, so the pinned
        // part never slides under the status bar. The background view is given the same height.
        collapsingToolbarLayout.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBarContainerBg.getLayoutParams();
        layoutParams.height = actionBarHeight;
        actionBarContainerBg.setLayoutParams(layoutParams);
    }


    private void initLoadingView() {
        // The back button is pushed below the status bar, so it stays reachable while the page
        // draws under a transparent status bar.
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setBackButtonTopMargin(ScreenUtils.getStatusBarHeight(this));
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPublishBtn() {
        mPublishBtn.setOnFeedPublishClickListener(new FeedPublishButton.OnPublishClickListener() {
            @Override
            public void onPublishClick() {
                // The cached feed log is saved before any check, so it runs even when the tag
                // detail has not loaded yet.
                mPresenter.saveCacheFeedLog();

                if (currentFeedTagBean == null) {
                    return;
                }
                mPresenter.sendClickPingBack("hdla0104", "labeldetail_mkfeed ",getRPage());
                if (mPresenter.isLogin()) {
                    // A logged-in user is checked in order: prohibited accounts get a toast, then
                    // 10 or more cached feeds still waiting block a new post. Only after both
                    // checks pass does the send-feed page open with the current tag.
                    if (UserInfoModule.isProhibited()) {
                        ToastHelper.showToastRes(FeedTagDetailActivity.this, R.string.prohibit_status_publish_feed);
                        return;
                    }

                    int cacheCount = mPresenter.getCacheFeedsCount();
                    if(cacheCount >= 10) {
                        ToastHelper.showToast(FeedTagDetailActivity.this, "还有动态在等待处理哦");
                        return;
                    }

                    mPresenter.toSendFeedPage(currentFeedTagBean);
                }
                else {
                    mPresenter.toLogin();
                }
            }
        });

        // Both flags default to true and are written false on first read. The first-publish hint
        // and the tip therefore show only on the first page that reads them, not on every visit.
        boolean isFirstIn = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstIn) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            mPublishBtn.setIsFirstInPublish(isFirstIn);
        }

        boolean isShowTip = getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true);
        if (isShowTip) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            mPublishBtn.setIsShowTip(true);
        }
    }

    /**
     * The skeleton layout is chosen from the intent's tag type before any data arrives. Type 3
     * gets the topic skeleton and every other value, including the default 1, gets the normal one.
     */
    private void initSkeletonView(int tagType) {
        mSkeletonBack = (ImageView) findViewById(R.id.skeleton_back);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSkeletonBack.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        mSkeletonBack.setLayoutParams(layoutParams);
        mSkeletonBack.setOnClickListener(v -> onBackPressed());
        mSkeletonParent = (FrameLayout) findViewById(R.id.skeleton_parent);
        mSkeletonLoadingContainer = (FrameLayout) findViewById(R.id.skeleton_loading_container);
        mSkeletonLoadingContainer.setOnClickListener(this);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        //骨架图类型 {@link 1 普通 2 作品 3 话题 }
        builder.load(tagType == 3 ? R.layout.skeleton_tag_topic_detail : R.layout.skeleton_tag_detail);
        // Shimmer runs only on devices DeviceCompat allows. The sweep is a 30 degree band that
        // repeats every 1200 ms.
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    /**
     * Header height is scale times screen width, or deviceHeightDp when that product is not
     * positive, plus 10dp. With width 1080 and scale 0.5 it is 540px plus 10dp. A topic passes
     * scale -1, so -1080 falls back to 194dp plus 10dp.
     */
    private void initTopicBgHeight(int deviceHeightDp, float scale) {
        if (topicBgLayout == null) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicBgLayout.getLayoutParams();
        int deviceHeight = (int) (scale * DisplayUtils.getScreenWidth(this));

        deviceHeight = deviceHeight <= 0 ? DisplayUtils.dip2px(this, deviceHeightDp) : deviceHeight;
        layoutParams.height = deviceHeight + DisplayUtils.dip2px(this, 10f);
        topicBgLayout.setLayoutParams(layoutParams);
    }

    private void initView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //垂直方向的偏移总量，和滑动的距离是相反数。范围：0到-appBarLayout.getTotalScrollRange()，向上滑动verticalOffset由0到-appBarLayout.getTotalScrollRange()。
                int totalScrollRang = appBarLayout.getTotalScrollRange();
                float alphaScale = 0.85f;//当actionBar的透明度变为1的时候，就固定为1
                float alpha = ((float) verticalOffset) / totalScrollRang + 1;
                // Below 0.85 the raw value is remapped so the bar fades in. With range 400 and
                // offset -200, raw is 0.5 and shown alpha is 1 - 0.5/0.85 ≈ 0.41. At offset -400
                // raw is 0, shown alpha is 1 and the tab line appears. Above 0.85, the first 15%
                // of the scroll, the bar stays fully transparent.
                if (alpha < alphaScale) {
                    alpha = 1 - alpha / alphaScale;
                    actionBarTitle.setAlpha(alpha);
                    actionBarContainerBg.setAlpha(alpha);
                    if (alpha == 1) {
                        tabLine.setVisibility(View.VISIBLE);
                    } else {
                        tabLine.setVisibility(View.GONE);
                    }
                    if (scrollFlag) {
                        scrollFlag = false;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_black);
                        actionBarShare.setImageResource(R.drawable.nav_ic_more_black);
                    }
                } else {
                    actionBarTitle.setAlpha(0);
                    actionBarContainerBg.setAlpha(0);
                    tabLine.setVisibility(View.GONE);

                    if (!scrollFlag) {
                        scrollFlag = true;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_white);
                        actionBarShare.setImageResource(R.drawable.nav_ic_more_white);
                    }
                }
            }
        });

        // The adapter starts with an empty list so the tab layout can bind now. updateTagDetail
        // swaps in the real fragments later.
        topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        List<BaseFeedListFragment> fragments = new ArrayList<>();
        topicPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(topicPagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setOnTabItemClickListener(new GreenEpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int pos) {
                // Position 0 is the hottest tab and any other position is reported as newest,
                // matching the order built in updateTagDetail.
                if(pos == 0){
                    mPresenter.sendClickPingBack("hdla0102", "labeldetail_hot",getRPage());
                }else {
                    mPresenter.sendClickPingBack("hdla0102", "labeldetail_new",getRPage());
                }
            }
        });

        actionBarBack.setOnClickListener(this);
        actionBarShare.setOnClickListener(this);
    }

    private void updateInputVisibility() {
        if (isInputEnable()) {
            mPublishBtn.setVisibility(View.VISIBLE);
        } else {
            mPublishBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 发布入口是否可见
     */
    private boolean isInputEnable(){
        // Stays false until onGetCloudConfig stores a bean, so the publish button stays hidden
        // while config is pending or missing.
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }
    /**
     * 虚拟发帖是否可用
     */
    private boolean isFakeWriteEnable() {
        // Returns false before config arrives. updateTagDetail then skips setting the flag, and
        // onGetCloudConfig applies it to the fragments later.
        return mCloudConfigBean != null && mCloudConfigBean.isFakeWriteEnable();
    }

    @Override
    public void getTopicDetailFail(Throwable e) {
        // Only an ApiException with error code E00027 shows the not-exist view, which offers no
        // retry. Every other failure, including network errors, shows the retryable error view.
        if (e instanceof ApiException && "E00027".equals(((ApiException) e).getErrorCode())) {
            showGetTagDataOffline();
        } else {
            showGetTagError();
        }
    }

    private void showGetTagError() {
        hideSkeletonView();

        loadingView.setLoadType(2);
        // Retry repeats the first load: it shows the skeleton, requests the detail again and
        // reloads every feed fragment already in the adapter. It does not request notices or cloud
        // config again.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.hideLoading();
                showSkeletonView();
                mPresenter.getFeedTagDetail(feedTagId);

                if (topicPagerAdapter != null && topicPagerAdapter.getCount() > 0) {
                    for (int i = 0; i < topicPagerAdapter.getCount(); i++) {
                        Fragment fragment = topicPagerAdapter.getItem(i);
                        if (fragment instanceof BaseFeedListFragment) {
                            BaseFeedListFragment feedListFragment = (BaseFeedListFragment) fragment;
                            feedListFragment.setLoading();
                            feedListFragment.getFeedData();
                        }
                    }
                }
            }
        });
    }

    private void showGetTagDataOffline() {
        hideSkeletonView();

        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    @Override
    public void onClick(View v) {
        // Both action bar icons share this handler through setOnClickListener(this). The skeleton
        // container is registered too but matches neither branch, so taps on it do nothing here.
        if (v == actionBarBack) {
            mPresenter.sendClickPingBack("hdla0101", "labeldetail_back",getRPage());
            finish();
        } else if (v == actionBarShare) {
            mPresenter.sendClickPingBack("hdla0101", "labeldetail_share",getRPage());
            showMoreDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate, so it applies before the window
        // content is created.
        ScreenUtils.setStatusBarMode(this, 1, true, 0);
        super.onCreate(savedInstanceState);

        // Tag type defaults to 1 when the intent has none. It picks the first page name and the
        // skeleton. updateTagDetail corrects both the page name and the header once the real type
        // is known.
        int feedTagType = IntentExtras.getIntExtra(getIntent(), "tag_type", 1);
        resetRPageByType(feedTagType); //在初始化之前更新RPAGE;

        setContentView(R.layout.activity_feed_tag_detail);

        feedTagId = IntentExtras.getStringExtra(getIntent(), "feed_tag_id");
        // A missing id becomes an empty string, so the presenter calls, the ping-backs and the
        // equals check in onMessageEvent never receive null.
        if (feedTagId == null) {
            feedTagId = "";
        }
        actionBarHeight = ScreenUtils.getStatusBarHeight(this) + DisplayUtils.dip2px(this, 44);

        bindView();
        initView();
        initPublishBtn();
        initTopicBgHeight(150, 0.5F);
        initLoadingView();
        initSkeletonView(feedTagType);
        // The loading view is hidden so that only the skeleton shows during the first request.
        // Failure callbacks later hide the skeleton and reveal the loading view in an error state.
        loadingView.hideLoading();
        showSkeletonView();

        mPresenter.getFeedTagDetail(feedTagId);
        mPresenter.getFeedTagDetailNotices(feedTagId);

        //请求云控数据
        requestCloudConfig();
    }

    @Override
    public void onFeedClickPingBack(String block, String element) {
        // An empty element means a block show event and non-empty means a click. For example,
        // block "feed" with element "" sends a block ping-back.
        if(!TextUtils.isEmpty(element)){
            mPresenter.sendClickPingBack(block,element,getRPage());
        }else {
            mPresenter.sendBlockPingback(getRPage(),block);
        }
    }

    /**
     * 请求云控配置数据
     */
    private void requestCloudConfig() {
        if(mUGCCloudConfigController == null) {
            // The controller is created lazily and reused if requestCloudConfig runs again. The
            // result comes back through onGetCloudConfig because this activity is passed as the
            // callback.
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        //传入云控式key即可
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", getRPage(), this);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean configBean) {
        mCloudConfigBean = configBean;
        //社区输入框按钮，根据云控更新状态
        updateInputVisibility();
        // Config may arrive after updateTagDetail has built the tabs. This loop updates fragments
        // already in the adapter, and does nothing while the adapter is still empty.
        if(topicPagerAdapter != null && topicPagerAdapter.getCount() > 0) {
            for(int i = 0; i < topicPagerAdapter.getCount(); i++) {
                Fragment fragment = topicPagerAdapter.getItem(i);
                if(fragment instanceof BaseFeedListFragment) {
                    ((BaseFeedListFragment) fragment).setFakeWriteEnable(isFakeWriteEnable());
                }
            }
        }
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        switch (valueHolder.code) {
            // Only a PrePublishState with code 0 is handled here. A bean with contentType 7 shows
            // the forward-success toast. Any other bean, or a null bean, switches to the newest
            // tab.
            case 9:
                Object payload = valueHolder.payload;
                if (!(payload instanceof PrePublishState)) {
                    return;
                }
                PrePublishState prePublishState = (PrePublishState)payload;
                if (prePublishState.code != 0) {
                    return;
                }
                PrePublishBean prePublishBean = prePublishState.publishBean;
                if (prePublishBean != null && prePublishBean.contentType == 7) {
                    ToastHelper.showToastRes(FeedTagDetailActivity.this, R.string.community_forward_success_toast);
                } else {
                    scrollToNewestTab();
                }
                break;

            // A TitleHolder whose title equals this page's non-empty tag id triggers a fresh
            // detail request, which rebuilds the tabs and header.
            case 24:
                Object payload1 = valueHolder.payload;
                if (payload1 instanceof TitleHolder) {
                    TitleHolder titleHolder = (TitleHolder)payload1;

                    if (!TextUtils.isEmpty(titleHolder.getTitle()) && !TextUtils.isEmpty(feedTagId) && feedTagId.equals(titleHolder.getTitle())) {
                        mPresenter.getFeedTagDetail(feedTagId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dwell time in whole seconds since the last onResume. For example, resuming at 10 000 ms
        // and pausing at 73 500 ms reports 63.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        mPresenter.sendTimePingBack(getRPage(), time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.sendPagePingBack(feedTagId, getRPage());
        startTime = System.currentTimeMillis();
    }

    public void scrollToNewestTab() {
        // Index 1 is the newest tab, so the switch needs both fragments to exist. Before the
        // detail arrives the adapter holds fewer than 2 and nothing happens.
        if (tabLayout != null && topicPagerAdapter != null && topicPagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1, false);
        }
    }

    public void showMoreDialog() {
        // Does nothing until updateTagDetail has stored a tag bean. The dialog is opened through
        // March with a CommonShareBean that carries both share listeners.
        if (currentFeedTagBean == null) {
            return;
        }

        CommonShareBean shareBean = new CommonShareBean(currentFeedTagBean, mOnShareResultListener, mShareItemClickListener);
        March.newRequest("ShareComponent",
                this,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .build()
                .run();
    }

    @Override
    public void updateTagDetail(@NonNull FeedTagBean feedTagBean) {
        // The page name is reset before the fragments are created, because each fragment receives
        // getRPage at construction.
        resetRPageByType(feedTagBean.getTagType()); //获取到总tag 后再更新一次;

        if (feedTagBean.getDisplayStyle() == 2) {
            mPresenter.sendClickPingBack("", "is_waterfall",getRPage());
        }

        //加载tab中的Fragment
        if(mBaseFeedListFragments == null){
            mBaseFeedListFragments = new ArrayList<>();
        }
        // The list is emptied and refilled, so each detail update creates a new pair of fragments
        // rather than appending to the old ones.
        mBaseFeedListFragments.clear();

        BaseFeedListFragment actionFrag = FeedTagHottestFeedFragment.newInstance(feedTagId, getRPage(), feedTagBean.getDisplayStyle());
        if( mCloudConfigBean != null ) {
            actionFrag.setFakeWriteEnable(isFakeWriteEnable());
        }
        mBaseFeedListFragments.add(actionFrag);

        BaseFeedListFragment newPublishFrag = FeedTagNewestFeedFragment.newInstance(feedTagId, getRPage());
        if( mCloudConfigBean != null ) {
            newPublishFrag.setFakeWriteEnable(isFakeWriteEnable());
        }
        mBaseFeedListFragments.add(newPublishFrag);

        topicPagerAdapter.setFragments(mBaseFeedListFragments);
        topicPagerAdapter.notifyDataSetChanged();
        tabLayout.requestLayout();
        loadingView.hideLoading();
        hideSkeletonView();

        // This must be set before either render method runs, because both read the background
        // picture URL from currentFeedTagBean rather than from the parameter.
        currentFeedTagBean = feedTagBean;

        if (feedTagBean.getTagType() != 3) {
            // A type different from mTagType clears the header and inflates the other layout. It
            // starts at -1, so the first update always builds the header. Type 3 uses the topic
            // header and a height of 194dp. Other types use the normal header at half the screen
            // width.
            renderNormalHeaderContent(feedTagBean, topicBgLayout, mTagType != feedTagBean.getTagType());
            initTopicBgHeight(150, 0.5F);
        } else {
            renderTopicHeaderContent(feedTagBean, topicBgLayout, mTagType != feedTagBean.getTagType());
            initTopicBgHeight(194, -1);
        }

        mTagType = feedTagBean.getTagType();

        mWorksListView.setWorks(feedTagBean.getWorksList());
    }

    private void resetRPageByType(int feedTagType) {
        String rPage;

        // Types 3 and 2 have fixed page names. Any other type resolves its page name from the
        // registry by this activity's key. setRPage is called only when the name actually changes.
        if (feedTagType == 3) {
            rPage = "hotpointdetail";
        } else if (feedTagType == 2) {
            rPage = "worklabeldetail";
        } else {
            rPage = com.iqiyi.acg.runtime.animation.RPageRegistry.resolveRPage(getRPageKey());
        }
        if (!TextUtils.equals(rPage, getRPage())) {
            setRPage(rPage);
        }
    }

    /**
     * 渲染 Normal Tag Head
     */
    private void renderNormalHeaderContent(@NonNull FeedTagBean feedTagBean, ViewGroup headerContainer, boolean needReset) {
        if (needReset) {
            headerContainer.removeAllViews();
        }

        // Header content is inflated only into an empty container. A refresh with the same type
        // keeps and reuses the existing views, and the lookups below search inside them.
        if (headerContainer.getChildCount() <= 0) {
            View headerContent = LayoutInflater.from(this).inflate(R.layout.feed_tag_detail_head_normal_content, headerContainer, false);
            headerContainer.addView(headerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        TextView titleTv = (TextView) headerContainer.findViewById(R.id.feed_tag_bg_title);
        TextView feedCountTv = (TextView) headerContainer.findViewById(R.id.feed_tag_bg_feed_count);
        SimpleDraweeView detailBGView = (SimpleDraweeView) headerContainer.findViewById(R.id.feed_tag_detail_bg_view);

        String title = feedTagBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            actionBarTitle.setText(title);
        }

        long feedCount = feedTagBean.getFeedCount();

        // Zero or negative counts show "0". Larger counts go through CountFormatUtils with one
        // decimal.
        if (feedCount <= 0) {
            feedCountTv.setText("0");
        } else {
            feedCountTv.setText(CountFormatUtils.formatCountOneDecimal(feedCount));
        }

        String tagBgUrl = currentFeedTagBean.getLargePic();
        if (!TextUtils.isEmpty(tagBgUrl)) {
            int deviceWidth = DisplayUtils.getScreenWidth(FeedTagDetailActivity.this);
            // The background is decoded at screen width by half that width, for example 1080 by
            // 540, or at 150dp height if the width comes back as 0.
            int deviceHeight = (int) (0.5 * deviceWidth);
            deviceHeight = deviceHeight <= 0 ? DisplayUtils.dip2px(FeedTagDetailActivity.this, 150) : deviceHeight;
            FrescoUtils.loadImage(deviceWidth, deviceHeight, tagBgUrl, null, detailBGView);

        }
    }

    /**
     * 渲染 Topic Tag Head
     */
    private void renderTopicHeaderContent(@NonNull FeedTagBean feedTagBean, ViewGroup headerContainer, boolean needReset) {
        if (needReset) {
            headerContainer.removeAllViews();
        }

        if (headerContainer.getChildCount() <= 0) {
            View headerContent = LayoutInflater.from(this).inflate(R.layout.feed_tag_detail_head_topic_content, headerContainer, false);
            headerContainer.addView(headerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        TextView titleTv = (TextView) headerContainer.findViewById(R.id.feed_tag_bg_title);
        TextView hotCountTv = (TextView) headerContainer.findViewById(R.id.feed_tag_bg_hot_count);
        TextView talkCountTv = (TextView) headerContainer.findViewById(R.id.feed_tag_bg_talk_count);
        Typeface typeface = TypeFaceHelper.getInstance().getTypeface();
        hotCountTv.setTypeface(typeface);
        talkCountTv.setTypeface(typeface);
        SimpleDraweeView detailBGView = (SimpleDraweeView) headerContainer.findViewById(R.id.feed_tag_detail_bg_view);

        String title = feedTagBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Topic titles get a "#" prefix in both the header and the action bar. For example,
            // "abc" shows as "#abc". An empty title leaves both views unchanged.
            title = "#" + title;
            titleTv.setText(title);
            actionBarTitle.setText(title);
        }

        // The count is clamped to at least 0 before the check, so any negative value shows as "0".
        long feedCount = Math.max(feedTagBean.getFeedCount(), 0);

        if (feedCount <= 0) {
            talkCountTv.setText("0");
        } else {
            talkCountTv.setText(CountFormatUtils.formatCountOneDecimal(feedCount));
        }

        long hotScore = feedTagBean.getHeatVal();

        if (hotScore <= 0) {
            hotCountTv.setText("0");
        } else {
            hotCountTv.setText(CountFormatUtils.formatCountOneDecimal(hotScore));
        }

        String tagBgUrl = currentFeedTagBean.getSmallPic();
        if (!TextUtils.isEmpty(tagBgUrl)) {
            int deviceWidth = DisplayUtils.getScreenWidth(FeedTagDetailActivity.this);
            // The topic background uses the small picture, resized to screen width by a fixed
            // 199dp.
            int deviceHeight = DisplayUtils.dip2px(FeedTagDetailActivity.this, 199);
            FrescoUtils.loadImageAndResize(deviceWidth, deviceHeight, tagBgUrl, null, detailBGView, false, false);
        }
    }

    /**
     * 更新标签对应公告列表
     **/
    @Override
    public void updateTagNotices(@Nullable List<TopicNoticeBean> noticeBeans) {
        // The list is passed through as received and may be null. CommunityNoticesView decides how
        // to show an empty or null list.
        mCommunityNoticesView.setData(noticeBeans);
    }

    @Override
    public FeedTagDetailPresenter getPresenter() {
        // Builds a presenter bound to this activity as its view, so presenter results come back
        // through the IFeedTagDetailActivity methods above.
        return new FeedTagDetailPresenter(this);
    }

}
