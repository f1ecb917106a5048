/*
 * Shows one topic's detail page: it reads a topic id from the launching intent, shows a skeleton
 * placeholder, asks the presenter for the detail, and when updateTopicDetail is called back it
 * fills the collapsing header and rebuilds the two feed fragments (hottest, then newest) behind
 * the pager. Follow and unfollow taps start a spinner and call the presenter, and the success or
 * failure callbacks reset the button and adjust the locally held follow count. A cloud config
 * fetched at start decides whether the publish button shows and sets each fragment's fake-write
 * flag; it may arrive before or after the detail, so both paths apply it. Login changes and two
 * event-bus codes trigger a refetch, while onResume and onPause bracket an active-time report.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.widget.notice.CommunityNoticesView;
import com.iqiyi.acg.communitycomponent.widget.tag.CommunityTagView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TopicItem;
import com.iqiyi.commonwidget.event.TimeHolder;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.feed.FeedPingBackListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicDetailData;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailActivity extends AcgBaseCompatMvpActivity<TopicDetailPresenter> implements View.OnClickListener, ITopicDetailView, BriefIntroductionView.ChangeStateListener, CloudConfigCallback, FeedPingBackListener{
    private ImageView actionBarBack;
    private ImageView actionBarShare;
    private View actionBarContainerBg;
    private TextView actionBarTitle;
    private TextView topicTitle;
    private TextView topicFeedCount;
    private TextView topicFollowCount;
    private TextView topicFollowBtn;
    private ImageView followProgress;
    private BriefIntroductionView topicDetailBrief;
    private SimpleDraweeView topicDetailBgImg;
    private FeedPublishButton mPublishBtn;
    private LinearLayout actionWrapLayout;
    private GreenEpisodeTabLayout tabLayout;
    private CommunityNoticesView mCommunityNoticesView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private MultiTouchViewPager viewPager;
    private TopicPagerAdapter topicPagerAdapter;
    private LoadingView loadingView;
    private SkeletonScreen mSkeletonScreen;
    private FrameLayout mSkeletonParent;
    private FrameLayout mSkeletonLoadingContainer;
    private ImageView mSkeletonBack;
    /**
     * Shared with topicPagerAdapter; starts empty and is cleared and refilled on every successful
     * detail update, so index 0 is hottest and index 1 newest.
     */
    private List<BaseFeedListFragment> mBaseFeedListFragments = new ArrayList<>();
    private SimpleDraweeView mTopicIcon;
    private LinearLayout contentLayout;
    private CommunityTagView mCommunityTagView;
    //触顶标记
    private boolean scrollFlag = true;
    //当前话题
    private TopicBean currentTopicBean;
    /**
     * Stays 0 when the intent carries no "topic_id"; it is still sent as-is to the presenter and
     * used to build the fragments.
     */
    private long topicId = 0;
    private Context mContext;
    /**
     * Status bar height plus 44dp, used as the collapsed minimum height of the header and the
     * height of the bar background.
     */
    private int actionBarHeight; // px
    /**
     * Loaded lazily by initTopicFollowAnim and reused by both spinner states.
     */
    private Animation operatingAnim;
    private CartoonDialogDefault followTopicConfirmDialog;
    private UGCCloudConfigController mUGCCloudConfigController;
    /**
     * Null until onGetCloudConfig runs; isInputEnable and isFakeWriteEnable both return false
     * while it is null.
     */
    private CloudConfigBean mCloudConfigBean;
    private View tabLine;
    /**
     * Set in onResume and read in onPause to measure how long the page was visible.
     */
    private long startTime;

    // 登录状态或登录账号变化时重新拉取话题详情
    private IUserInfoChangedListener mUserInfoChangedListener = (changed, previous, current) -> {
        if (!changed) {
            return;
        }
        boolean isLogin = previous.isLogin;
        // Precedence groups this as (login state flipped) or (was logged in and user id differs):
        // logged out to logged in refetches, and so does switching between two logged-in accounts,
        // but a change that keeps the same logged-in id does not.
        if (current.isLogin ^ isLogin || isLogin && !previous.userId.equals(current.userId)) {
            getTopicDetailData(topicId);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        // Everything after this needs the inflated layout, and bindView must run before
        // initLoadingView, initView and initSkeletonView because they use the views it finds.
        setContentView(R.layout.activity_topic_detail);
        mContext = this;
        topicId = IntentExtras.getLongExtra(getIntent(), "topic_id", 0);
        // Computed before bindView because initActionBar, called inside it, reads this value; e.g.
        // a 24px status bar plus 44dp at density 3 gives 24 + 132 = 156px.
        actionBarHeight = ScreenUtils.getStatusBarHeight(this)+ DisplayUtils.dpToPx(this, 44);
        bindView();
        initLoadingView();
        initView();
        initSkeletonView();
        // The loading view is hidden and the skeleton shown, so during the first request only the
        // skeleton is visible; both are hidden again in updateTopicDetail or the failure paths.
        loadingView.hideLoading();
        showSkeletonView();
        getTopicDetailData(topicId);
        // Registered under the class simple name; onDestroy unregisters with the same key.
        UserInfoModule.registerListener(TopicDetailActivity.class.getSimpleName(), mUserInfoChangedListener);
        // Requested after the detail call and answered independently, so either callback may come
        // first.
        requestCloudConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as the registration in onCreate.
        UserInfoModule.unregisterListener(TopicDetailActivity.class.getSimpleName());
        mOnShareResultListener = null;
        mShareItemClickListener = null;
    }

    private void bindView() {
        appBarLayout = findViewById(R.id.topicDetailAppBarLayout);
        collapsingToolbarLayout = findViewById(R.id.topicDetailCollapsingToolBarLayout);
        actionBarContainerBg = findViewById(R.id.action_bar_container_bg);
        actionBarTitle = findViewById(R.id.actionBar_title);
        // Called as soon as collapsingToolbarLayout and actionBarContainerBg are found, since it
        // resizes both.
        initActionBar();
        tabLayout = findViewById(R.id.topic_tab_layout);
        viewPager = findViewById(R.id.fragmentPager);
        topicTitle = findViewById(R.id.topic_bg_title);
        topicFeedCount = findViewById(R.id.topic_bg_feed_count);
        topicFollowCount = findViewById(R.id.topic_bg_follow_count);
        topicFollowBtn = findViewById(R.id.tv_topic_follow);
        followProgress = findViewById(R.id.send_progress);
        actionBarBack = findViewById(R.id.topic_detail_actionBar_back);
        actionBarShare = findViewById(R.id.topic_detail_actionBar_share);
        topicDetailBrief = findViewById(R.id.topic_detail_brief);
        loadingView = findViewById(R.id.topic_detail_loading_view);
        topicDetailBgImg = findViewById(R.id.topic_detail_bg_view);
        mPublishBtn = findViewById(R.id.publish_btn);
        // Needs mPublishBtn, found on the line above.
        initPublishBtn();
        tabLine = findViewById(R.id.tab_line);

        mCommunityNoticesView = findViewById(R.id.topic_detail_notices_view);
        mCommunityNoticesView.setOnNoticeViewClickListener((pos) -> {
            // The notice position is appended to the block name, e.g. position 2 gives
            // "bulletin2".
            mPresenter.sendTopicDetailClickPingBack("hdtd0101", "bulletin" + pos);
        });
        mTopicIcon = findViewById(R.id.topic_detail_icon);
        contentLayout = findViewById(R.id.topic_detail_content_layout);
        // Needs contentLayout, found on the line above.
        initContentLayout();

        mCommunityTagView  = findViewById(R.id.tag_view);
        mCommunityTagView.setOnTagViewClickListener(new CommunityTagView.OnTagViewClickListener() {
            @Override
            public void onLookMoreClick() {
                mPresenter.sendTopicDetailClickPingBack("2800201", "view_more");
                // The topic id is passed as a string, e.g. 123 becomes "123".
                mPresenter.toLabelPage(topicId+"");
            }

            @Override
            public void onTagClick(FeedTagBean bean, int pos) {
                mPresenter.sendTopicDetailClickPingBack("2800201", "label" + pos);
                // The tag position is used in the block name, and the tag's own id and type pick
                // the detail page.
                mPresenter.toFeedTagDetailPage(bean.getTagId(), bean.getTagType());
            }
        });
        actionWrapLayout = findViewById(R.id.action_bar);
        actionWrapLayout.setOnClickListener(this);
    }

    private void initActionBar() {
        // The collapsing layout stops collapsing at this height, so the bar area stays on screen;
        // the background is given the same height so it covers exactly that area.
        collapsingToolbarLayout.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarContainerBg.getLayoutParams();
        params.height = actionBarHeight;
        actionBarContainerBg.setLayoutParams(params);
    }

    private void initContentLayout() {
        //contentLayout 设置margin
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // The cast requires contentLayout to sit in a FrameLayout; the margin is the status bar
        // height plus 74dp.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this) + DisplayUtils.dpToPx(this, 74);
        contentLayout.setLayoutParams(layoutParams);
    }

    private void initLoadingView() {
        // White background, weak-loading style, and a back button pushed below the status bar;
        // that back button sends the back click report before finishing.
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setBackButtonTopMargin(ScreenUtils.getStatusBarHeight(this));
        loadingView.setBtnBackOnClickListener(v -> {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_back");
            finish();
        });
    }

    private void initView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float deltaAlpha = 0.85f;
                // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so
                // v runs from 1 down to 0; e.g. range 400 and offset -300 give v = 0.25 and alpha
                // = 1 - 0.25/0.85 ≈ 0.71. If the scroll range is 0, 0/0f is NaN, the comparison is
                // false and the bar stays transparent.
                float v = 1.0f + verticalOffset / (float)appBarLayout.getTotalScrollRange();
                if (v < deltaAlpha) {
                    float alpha = 1.0f - v / deltaAlpha;
                    actionBarTitle.setAlpha(alpha);
                    actionBarContainerBg.setAlpha(alpha);
                    // Alpha reaches exactly 1 only when v is 0, i.e. the header is fully
                    // collapsed; only then is the tab divider shown.
                    if(alpha == 1){
                        tabLine.setVisibility(View.VISIBLE);
                    }else {
                        tabLine.setVisibility(View.GONE);
                    }

                    if (scrollFlag) {
                        scrollFlag = false;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_black);
                        actionBarShare.setImageResource(R.drawable.nav_ic_more_black);
                    }
                } else {//透明
                    actionBarTitle.setAlpha(0f);
                    actionBarContainerBg.setAlpha(0f);
                    tabLine.setVisibility(View.GONE);
                    if (!scrollFlag) {
                        scrollFlag = true;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_white);
                        actionBarShare.setImageResource(R.drawable.nav_ic_more_white);
                    }
                }
            }
        });

        // The adapter gets the shared fragment list, which is still empty here; updateTopicDetail
        // fills it and notifies the adapter.
        topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        topicPagerAdapter.setFragments(mBaseFeedListFragments);
        viewPager.setAdapter(topicPagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);

        actionBarBack.setOnClickListener(this);
        actionBarShare.setOnClickListener(this);
    }

    private void initSkeletonView() {
        mSkeletonBack = findViewById(R.id.skeleton_back);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSkeletonBack.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        mSkeletonBack.setLayoutParams(layoutParams);
        // The skeleton has its own back button, placed below the status bar, because the skeleton
        // covers the real action bar while loading.
        mSkeletonBack.setOnClickListener(v -> onBackPressed());
        mSkeletonParent = findViewById(R.id.skeleton_parent);
        mSkeletonLoadingContainer = findViewById(R.id.skeleton_loading_container);
        mSkeletonLoadingContainer.setOnClickListener(this);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(R.layout.skeleton_topic_detail);// 骨骼图布局
        // Shimmer is turned on only when DeviceCompat allows it; angle, color and duration only
        // affect the shimmer.
        builder.shimmer(DeviceCompat.shouldShowShimmer());
        builder.angle(30);// 微光动画角度
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);// 微光颜色
        builder.duration(1200);// 微光动画时长
        // show() displays the skeleton at once; the returned screen is kept so hideSkeletonView
        // and showSkeletonView can toggle it later.
        mSkeletonScreen = builder.show();// 创建骨骼图界面
    }

    /**
     * Single entry for fetching the detail, used by onCreate, the login listener, the error retry
     * and event code 10; the result comes back through updateTopicDetail or getTopicDetailFail.
     */
    private void getTopicDetailData(long topicId) {
        mPresenter.getTopicDetailPage(topicId);
    }

    @Override
    public void getTopicDetailFail(String msg, String code) {
        // Only the code "E00027" leads to the empty-result view; any other code, including null,
        // shows the error view that offers a retry.
        if("E00027".equals(code)){
            showGetTopicDetailOffline();
        }else{
            showGetTopicDetailError();
        }
    }

    @Override
    public void updateTopicDetail(List<TopicDetailData> detailData) {
        // Loading and skeleton are hidden first, so even a null or empty list leaves the page with
        // neither placeholder and nothing else changed.
        loadingView.hideLoading();
        hideSkeletonView();
        TopicBean topicBean = null;
        List<TopicNoticeBean> topicNoticeBeans = null;

        if (detailData != null && detailData.size() > 0) {
            // Each entry is checked by type: 22 supplies the topic bean and 11 the notice list; if
            // a type appears twice the later entry wins.
            for (int i = 0; i < detailData.size(); i++) {
                TopicDetailData topicDetailData = detailData.get(i);
                if (topicDetailData != null && topicDetailData.getType() == 22){
                    topicBean = topicDetailData.getTopicBean();
                }
                if(topicDetailData != null && topicDetailData.getType() == 11){
                    topicNoticeBeans = topicDetailData.getTopicNoticeBeanList();
                }
            }

            // Without a topic bean the header and fragments are left as they were, but notices
            // found in the same response are still applied below.
            if (topicBean != null){
                // Display style 2 sends a separate click report; the style is also handed to the
                // hottest fragment.
                if (topicBean.getDisplayStyle() == 2){
                    mPresenter.sendTopicDetailClickPingBack("", "is_waterfall");
                }

                if (mBaseFeedListFragments == null) {
                    mBaseFeedListFragments = new ArrayList<>();
                }

                // Fragments are rebuilt on each refetch (login change, event code 10), so the
                // pager always holds fresh instances for the current data; both use this.topicId
                // from the intent rather than the bean's id.
                mBaseFeedListFragments.clear();
                BaseFeedListFragment hottestFragment =  TopicHottestFeedFragment.newInstance(this.topicId, topicBean.getDisplayStyle());
                // If the cloud config has already arrived, the flag is applied here; otherwise
                // onGetCloudConfig applies it to these fragments later.
                if (mCloudConfigBean !=null) {
                    hottestFragment.setFakeWriteEnable(isFakeWriteEnable());
                }
                mBaseFeedListFragments.add(hottestFragment);
                BaseFeedListFragment newstFragment =  TopicNewestFeedFragment.newInstance(this.topicId);
                if (mCloudConfigBean !=null) {
                    newstFragment.setFakeWriteEnable(isFakeWriteEnable());
                }
                mBaseFeedListFragments.add(newstFragment);

                topicPagerAdapter.setFragments(mBaseFeedListFragments);
                topicPagerAdapter.notifyDataSetChanged();

                tabLayout.requestLayout();
                // currentTopicBean is set only here, so share, publish and follow-count code that
                // reads it sees null until the first successful update.
                currentTopicBean = topicBean;
                String topicName = topicBean.title;
                // An empty title keeps whatever text the header already had; the same holds for
                // the background image, brief and icon below.
                if (!TextUtils.isEmpty(topicName)) {
                    topicTitle.setText(topicName);
                    actionBarTitle.setText(topicName);
                }

                long feedCount = currentTopicBean.onlineFeedCount;
                // Zero or negative counts show "0"; e.g. 12345 is shown as whatever
                // CountFormatUtils.formatCount returns for it.
                if (feedCount <= 0) {
                    topicFeedCount.setText("0");
                } else {
                    topicFeedCount.setText(CountFormatUtils.formatCount(feedCount));
                }

                setTopicFollowCount();
                // Only status 1 counts as followed; every other value shows the follow button.
                boolean havFollowTopic = currentTopicBean.userFollowStatus == 1;
                setFollowTopic(havFollowTopic);

                String largePic = currentTopicBean.largePic;
                if (!TextUtils.isEmpty(largePic)) {
                    topicDetailBgImg.setImageURI(largePic);
                }
                String brief = currentTopicBean.brief;
                if (!TextUtils.isEmpty(brief)) {
                    setTopicBrief(brief);
                }
                String smallPic = currentTopicBean.smallPic;
                if (!TextUtils.isEmpty(smallPic)) {
                    // The icon is requested at 60dp square, e.g. 180px at density 3.
                    int iconSize = DisplayUtils.dpToPx(mContext, 60);
                    FrescoUtils.loadImage(iconSize, iconSize, smallPic, null, mTopicIcon);
                }

                updateTagLayout(currentTopicBean.tagList);
            }

            if (topicNoticeBeans != null){
                mCommunityNoticesView.setData(topicNoticeBeans);
            }
        }
    }

    private void updateTagLayout(List<FeedTagBean> tagBeans) {
        mCommunityTagView.setTags(tagBeans);
    }

    private void showGetTopicDetailError() {
        // Load type 2 is the error state; the retry listener is replaced on each failure, so only
        // the latest one is active.
        hideSkeletonView();
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {

            // Retry restores the skeleton, refetches the detail, then puts every existing feed
            // fragment into its loading state and reloads its feed; pages that are not
            // BaseFeedListFragment are skipped.
            loadingView.hideLoading();
            showSkeletonView();
            getTopicDetailData(topicId);
            if(topicPagerAdapter != null && topicPagerAdapter.getCount() > 0){
                for (int i=0; i< topicPagerAdapter.getCount(); i++){
                    Fragment fragment = topicPagerAdapter.getItem(i);
                    if(fragment instanceof BaseFeedListFragment){
                        BaseFeedListFragment baseFeedFragment = (BaseFeedListFragment) fragment;
                        baseFeedFragment.setLoading();
                        baseFeedFragment.getFeedData();
                    }
                }
            }
        });
    }

    private void showGetTopicDetailOffline() {
        hideSkeletonView();
        // Load type 3 with the no-result image and the not-exist hint; no retry listener is set on
        // this path.
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void setTopicFollowCount() {
        // Same rule as the feed count: zero or negative shows "0"; this also runs after each local
        // follow-count change.
        long followCount = currentTopicBean.followCount;
        if (followCount <= 0) {
            topicFollowCount.setText("0");
        } else {
            topicFollowCount.setText(CountFormatUtils.formatCount(followCount));
        }
    }

    private void setFollowTopic(boolean flag) {
        // Stopping the spinner here makes this the single place that ends the follow animation,
        // whether the request succeeded or failed.
        followProgress.setVisibility(View.INVISIBLE);
        followProgress.clearAnimation();

        if (flag) {//关注
            topicFollowBtn.setText(R.string.have_follow);
            TextPaint paint = topicFollowBtn.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(false);
            }

            topicFollowBtn.setTextColor(Color.parseColor("#CCCCCC"));
            topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_3);
            // The click listener is rebound on each call so a tap always matches the state shown:
            // followed asks for confirmation, not followed follows.
            topicFollowBtn.setOnClickListener(v -> {
                mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_unfollow");
                showFollowTopicDialog();
            });
        } else {//未关注
            topicFollowBtn.setText(R.string.follow);
            TextPaint paint = topicFollowBtn.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);
            }

            topicFollowBtn.setTextColor(Color.parseColor("#FFFFFF"));
            topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_1);
            topicFollowBtn.setOnClickListener(v -> {
                mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_follow");
                // Logged-in users get the spinner and the follow request; others are sent to login
                // and the button stays as it is.
                if (mPresenter.isLogin()) {
                    followingTopicAnim();
                    mPresenter.followTopic(topicId);
                } else {
                    mPresenter.toLogin();
                }
            });
        }
    }

    private void showFollowTopicDialog() {

        // A new dialog is built on each call; confirming dismisses it, shows the unfollow spinner
        // and sends the unfollow request, while cancelling only dismisses it.
        followTopicConfirmDialog = new CartoonDialogDefault(this);
        followTopicConfirmDialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        followTopicConfirmDialog.setPositiveButton(R.string.dialog_un_follow_sure, v -> {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_unfoyes");
            followTopicConfirmDialog.dismiss();
            cancelFollowingTopicAnim();
            mPresenter.disFollowTopic(topicId);
        });
        followTopicConfirmDialog.setNegativeButton(R.string.dialog_un_follow_cancel, v -> {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_unfoquit");
            followTopicConfirmDialog.dismiss();
        });
    }

    private void initTopicFollowAnim() {
        // The animation is loaded once; the linear interpolator keeps the rotation speed constant.
        if (operatingAnim != null) {
            return;
        }
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * 再次确认不关注时候取消-关注中动画。
     */
    private void cancelFollowingTopicAnim() {
        // Uses the followed-style background and spinner image, matching the state the button is
        // in when unfollow is confirmed; the text is cleared so only the spinner shows.
        topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_3);
        topicFollowBtn.setText("");
        followProgress.setImageResource(R.drawable.comu_following_3);
        followProgress.setVisibility(View.VISIBLE);
        initTopicFollowAnim();
        followProgress.setAnimation(operatingAnim);
        followProgress.startAnimation(operatingAnim);
    }

    /**
     * 在点击了关注时候，整体播放loading动画
     */
    private void followingTopicAnim() {
        // Uses the not-followed background and spinner image, matching the button state from which
        // follow is tapped.
        topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_1);
        topicFollowBtn.setText("");
        followProgress.setImageResource(R.drawable.comu_following_1);
        followProgress.setVisibility(View.VISIBLE);
        initTopicFollowAnim();
        // The animation runs until setFollowTopic clears it on the success or failure callback.
        followProgress.setAnimation(operatingAnim);
        followProgress.startAnimation(operatingAnim);
    }

    @Override
    public void followTopicSuccess() {
        // Event code 25 is posted with the current topic; then the button switches to followed,
        // the count goes up by one and a success toast is shown.
        EventBus.getDefault().post(new ValueHolder(25, new TopicItem(currentTopicBean)));
        setFollowTopic(true);
        falseWriteTopicFollowCount(true);
        ToastHelper.showToastRes(mContext, R.string.follow_success);
    }

    @Override
    public void disFollowTopicSuccess() {
        // Mirror of follow success with event code 26 and a decrement, but without a toast.
        EventBus.getDefault().post(new ValueHolder(26, new TopicItem(currentTopicBean)));
        setFollowTopic(false);
        falseWriteTopicFollowCount(false);
    }

    @Override
    public void followTopicFailed(Throwable e) {
        // An ApiException with code "E00017" is handled like a success for the button and toast,
        // but the count is not changed and no event is posted.
        if (e instanceof ApiException && "E00017".equals(((ApiException) e).getErrorCode())) {
            setFollowTopic(true);
            ToastHelper.showToastRes(mContext, R.string.follow_success);
            return;
        }
        // The network toast appears only when the device is offline; in every other failure the
        // button quietly returns to not followed.
        if(!NetUtils.isNetworkAvailable(mContext)){
            ToastHelper.showToastRes(mContext, R.string.network_error_tip);
        }
        setFollowTopic(false);
    }

    @Override
    public void disFollowTopicFailed(Throwable e) {
        // Same "E00017" special case as follow failure; here the button shows not followed and no
        // toast is given.
        if (e instanceof ApiException && "E00017".equals(((ApiException) e).getErrorCode())) {
            setFollowTopic(false);
            return;
        }
        if(!NetUtils.isNetworkAvailable(mContext)){
            ToastHelper.showToastRes(mContext, R.string.network_error_tip);
        }
        setFollowTopic(true);
    }

    /**
     * 在本地直接修正关注数并刷新显示
     */
    private void falseWriteTopicFollowCount(boolean increase){
        if(increase){
            currentTopicBean.followCount++;
        }else{
            currentTopicBean.followCount--;
        }
        setTopicFollowCount();
    }

    private void setTopicBrief(String brief) {
        topicDetailBrief.setText(brief);
    }

    @Override
    public void clickChangeState(boolean expand) {
        // Expanding and collapsing send the same report, so the two cannot be told apart
        // downstream.
        if (expand) {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_brief");
        } else {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_brief");
        }
    }

    @Override
    public TopicDetailPresenter getPresenter() {
        // Builds a new presenter with this activity as its view.
        return new TopicDetailPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; only the back and share icons do anything here.
        if (v == actionBarBack) {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_back");
            finish();
        } else if (v == actionBarShare) {
            mPresenter.sendTopicDetailClickPingBack("2800201", "topicdetail_share");
            showMoreDialog();
        }
    }

    public void showMoreDialog() {
        // Does nothing until a topic has loaded; afterwards the share component gets the topic
        // bean together with both listeners below.
        if (currentTopicBean == null) return;
        March.request("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN",
                        new CommonShareBean(currentTopicBean, mOnShareResultListener, mShareItemClickListener))
                .build().run();
    }

    private CommonShareBean.OnShareItemClickListener mShareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onReportClick() {
            //do nothing
        }

        @Override
        public void onDeleteClick() {
            //do nothing
        }

        @Override
        public void onSharePlatformClick(String platform) {
            // Only platform clicks are reported, with an action name derived from the platform by
            // ShareParamsFactory.
            mPresenter.sendTopicDetailClickPingBack("hd0301", ShareParamsFactory.getShareActionName(platform));

        }
    };

    private CommonShareBean.OnShareResultListener mOnShareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String s) {
            //发送分享任务完成
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(TopicDetailActivity.this, TopicDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);

            March.request("ACG_TASK_COMPONENT", TopicDetailActivity.this, "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build()
                    .run();
        }


        @Override
        public void onShareFailed(String s) {

        }

        @Override
        public void onShareCancel(String s) {
        }
    };

    public void scrollToNewestTab(){
        // Index 1 is the newest fragment, added second in updateTopicDetail; before the detail
        // loads the adapter has fewer than two pages and nothing happens.
        if (tabLayout != null && topicPagerAdapter != null && topicPagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1,false);
        }
    }

    private void initPublishBtn() {
        mPublishBtn.setOnFeedPublishClickListener(() -> {
            // The cache log is written on every tap, even before a topic has loaded, and is
            // followed by the null check.
            saveCacheFeedLog();
            if(currentTopicBean == null){
                return;
            }
            mPresenter.sendTopicDetailClickPingBack("2800204", "topicdetail_mkfeed");
            if (mPresenter.isLogin()) {
                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(mContext, R.string.prohibit_status_publish_feed);
                } else if (mPresenter.getCacheFeedsCount() >= 10){
                    ToastHelper.show(mContext, "还有动态在等待处理哦");
                } else {
                    mPresenter.toSendFeedPage(currentTopicBean.topicId, currentTopicBean.title);
                }
            } else {
                mPresenter.toLogin();
            }
        });
        // Each preference defaults to true and is set to false right away, so the first-in and tip
        // states apply only the first time this runs while the stored value is still true.
        if (getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true)) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            mPublishBtn.setIsFirstInPublish(true);
        }
        if (getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            mPublishBtn.setIsShowTip(true);
        }
    }

    void saveCacheFeedLog(){
        // Offline taps only log a warning; online taps ask the publish component for cache counts.
        if(!NetUtils.isNetworkAvailable(this)){
            AcgLog2.warn("FeedCacheManager", TopicDetailActivity.class.getName() + "    click public feed"
                    +"\n"+"网络未连接");
        }else {
            // The result must be a list with at least three entries, where index 1 is logged as
            // the uploading count and index 2 as the failed count.
            List<?> resultList = (List<?>)March.request("FeedPublishComponent", this, "ACTION_GET_ALL_CACHE_COUNT")
                    .build()
                    .runForResult();
            AcgLog2.warn("FeedCacheManager", TopicDetailActivity.class.getName() + "    click public feed"
                    +"   uploadingCount:"+resultList.get(1)+"    "
                    +"failCount:"+resultList.get(2));
        }
    }

    @Override
    public void onFeedClickPingBack(String rSeat, String block) {
        // A non-empty block is sent as a click report; an empty or null block falls back to a
        // block report using this page's rPage and the given seat.
        if (!TextUtils.isEmpty(block)) {
            mPresenter.sendTopicDetailClickPingBack(rSeat, block);
        } else {
            mPresenter.sendBlockPingback(getRPage(), rSeat);
        }
    }

    private void requestCloudConfig(){
        // The controller is created once; the result arrives through onGetCloudConfig with this
        // activity as the callback.
        if (mUGCCloudConfigController == null){
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", getRPage(), this);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        // Covers the case where the detail loaded first: the publish button and the fake-write
        // flag of the existing fragments are updated here.
        mCloudConfigBean = cloudConfigBean;
        updateInputVisibility();
        if(topicPagerAdapter != null && topicPagerAdapter.getCount() > 0){
            for (int i=0; i< topicPagerAdapter.getCount(); i++){
                Fragment fragment = topicPagerAdapter.getItem(i);
                if(fragment instanceof BaseFeedListFragment){
                    BaseFeedListFragment baseFeedFragment = (BaseFeedListFragment) fragment;
                    baseFeedFragment.setFakeWriteEnable(isFakeWriteEnable());
                }
            }
        }
    }

    private boolean isInputEnable(){
        // Both checks return false until a config has arrived.
        return mCloudConfigBean!=null && mCloudConfigBean.isInputBoxEnable();
    }

    private boolean isFakeWriteEnable(){
        return mCloudConfigBean!=null && mCloudConfigBean.isFakeWriteEnable();
    }

    private void updateInputVisibility(){
        // The publish button is shown only when the config enables the input box; before any
        // config arrives its visibility is left as the layout defines it.
        if (isInputEnable()){
            mPublishBtn.setVisibility(View.VISIBLE);
        }else{
            mPublishBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        switch (valueHolder.code){
            case 9:
                // For code 9, only a PrePublishState with code 0 is handled: content type 7 shows
                // the forward-success toast, and anything else, including a null publish bean,
                // switches to the newest tab.
                if(valueHolder.payload instanceof PrePublishState){
                    PrePublishState prePublishState = (PrePublishState) valueHolder.payload;
                    if(prePublishState.code == 0) {
                        if(prePublishState.publishBean!=null && prePublishState.publishBean.contentType == 7){
                            ToastHelper.showToastRes(this, R.string.community_forward_success_toast);
                        }else{
                            scrollToNewestTab();
                        }
                    }
                }
                break;
            case 10:
                // Code 10 expects a TimeHolder payload; a holder whose time equals this topicId
                // triggers a detail refetch, and other codes are ignored.
                TimeHolder timeHolder = (TimeHolder)valueHolder.payload;
                if(timeHolder != null && timeHolder.time == topicId) {
                    getTopicDetailData(topicId);
                }
                break;
        }
    }

    /**
     * 隐藏骨骼图
     */
    private void hideSkeletonView() {
        // Called on both success and failure so the skeleton never stays over the loading view or
        // content.
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();
    }

    /**
     * 显示骨骼图
     */
    private void showSkeletonView() {
        // Called at start and on error retry, before the new request is sent.
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed time since onResume, clamped to 0 if the clock moved backwards, then cut to
        // whole seconds; e.g. 12,700ms reports 12.
        long time = System.currentTimeMillis() - this.startTime;

        if (time < 0) {
            time = 0;
        }

        long sTime = time/1000;

        mPresenter.sendActiveTime(sTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume so each visible stretch is timed separately, and the page report is
        // sent each time the page becomes visible.
        this.startTime = System.currentTimeMillis();
        mPresenter.sendTopicDetailPagePingBack(topicId);
    }
}
