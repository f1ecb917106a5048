/*
 * Runs a circle's detail screen: a collapsing header with title, feed and follower counts, a
 * blurred cover, an icon, a brief and a follow button, then a works list and a two-tab pager of
 * feed lists. onCreate reads the circle id, binds the views behind a skeleton placeholder and asks
 * the presenter for the detail and works data, which come back through updateCircleDetail,
 * getCircleDetailFail and updateCircleWorkData. Follow and unfollow taps start a spinner and call
 * the presenter, and the success and failure callbacks reset the button, change the shown follower
 * count locally and post EventBus events. A cloud config, fetched once at creation, decides
 * whether the publish button shows and whether the feed fragments get the fake-write flag.
 * currentCircleBean stays null until the first detail arrives, and mBaseFeedListFragments is the
 * same list object the pager adapter pages over.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.base.FeedItemClickListener;
import com.iqiyi.acg.communitycomponent.widget.circle.CircleWorksListView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.event.CircleItem;
import com.iqiyi.commonwidget.event.LongValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedPingBackListener;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view callback, the click handler, the cloud-config receiver and the feed
 * fragments' pingback callback; getPresenter supplies the presenter.
 */
public class CircleDetailActivity extends AcgBaseCompatMvpActivity<CircleDetailPresenter> implements
        View.OnClickListener, ICircleDetailView, BriefIntroductionView.StateChangeListener, CloudConfigCallback,
        FeedPingBackListener, FeedItemClickListener {
    private LinearLayout contentLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout actionWrapLayout;
    private View tabLine;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView actionBarBack;
    private TextView actionBarTitle;
    private GreenEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TextView topicTitle, topicFeedCount, topicFollowCount;
    private SimpleDraweeView mTopicIcon;
    private TextView topicFollowBtn;
    private ImageView followProgress;
    private Animation operatingAnim;
    private BriefIntroductionView topicDetailBrief;
    private LoadingView loadingView;
    private SimpleDraweeView topicDetailBgImg;
    private FeedPublishButton mPublishBtn;
    private CartoonDialogDefault followTopicConfirmDialog;
    private CirclePagerAdapter circlePagerAdapter;
    /**
     * Null until updateCircleDetail receives a circle; the publish click returns early while it is
     * null, and the follow-count methods read it without a check.
     */
    private CircleVo currentCircleBean;
    private View actionBarContainerBg;
    /**
     * Status-bar inset plus 44dp, computed in onCreate before bindView because initActionBar reads
     * it.
     */
    private int actionBarHeight;
    /**
     * True while the back arrow shows the white icon, so the icon resource is only swapped when
     * the scroll crosses the threshold, not on every offset change.
     */
    private boolean scrollFlag = true;
    private ImageView mSkeletonBack;
    private FrameLayout mSkeletonLoadingContainer;
    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;
    /**
     * Comes from the "circle_id" intent extra, or 0 when the extra is absent; every request and
     * pingback on this screen uses it.
     */
    private long circleId = 0;

    /**
     * Handed to the adapter by reference in initView and refilled in updateCircleDetail;
     * onPageSelected indexes it by page position, so its order must match the pages.
     */
    private List<BaseFeedListFragment> mBaseFeedListFragments = new ArrayList<>();
    private CircleWorksListView mWorksListView;

    private UGCCloudConfigController mUGCCloudConfigController;
    private CloudConfigBean mCloudConfigBean;

    /**
     * The order matters: each init call runs only after the views it touches are found, and
     * initSkeletonView must run before showSkeletonView because it creates mSkeletonScreen.
     */
    private void bindView() {
        appBarLayout = findViewById(R.id.topicDetailAppBarLayout);
        collapsingToolbarLayout = findViewById(R.id.topicDetailCollapsingToolBarLayout);
        actionBarContainerBg = findViewById(R.id.action_bar_container_bg);
        actionBarTitle = findViewById(R.id.actionBar_title);
        initActionBar();
        tabLayout = findViewById(R.id.topic_tab_layout);
        viewPager = findViewById(R.id.fragmentPager);
        topicTitle = findViewById(R.id.topic_bg_title);
        topicFeedCount = findViewById(R.id.topic_bg_feed_count);
        topicFollowCount = findViewById(R.id.topic_bg_follow_count);
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        if (typeface != null) {
            topicFeedCount.setTypeface(typeface);
            topicFollowCount.setTypeface(typeface);
        }
        topicFollowBtn = findViewById(R.id.tv_topic_follow);
        followProgress = findViewById(R.id.send_progress);
        actionBarBack = findViewById(R.id.topic_detail_actionBar_back);
        topicDetailBrief = findViewById(R.id.topic_detail_brief);
        loadingView = findViewById(R.id.topic_detail_loading_view);
        topicDetailBgImg = findViewById(R.id.topic_detail_bg_view);
        mPublishBtn = findViewById(R.id.publish_btn);
        initPublishBtn();
        tabLine = findViewById(R.id.tab_line);
        mTopicIcon = findViewById(R.id.topic_detail_icon);
        contentLayout = findViewById(R.id.topic_detail_content_layout);
        initContentLayout();
        actionWrapLayout = findViewById(R.id.action_bar);
        actionWrapLayout.setOnClickListener(this);
        initLoadingView();
        initView();
        initSkeletonView();
        // Hides the loading view so that the skeleton is the only placeholder until the first
        // response.
        loadingView.hideLoading();
        showSkeletonView();

        mWorksListView = findViewById(R.id.circle_works_list_view);
        // Reports a click on a works card; a type of 1 is reported as "card_comic" and any other
        // type as "card_anime", with the card's index as position.
        mWorksListView.setOnWorksItemClickListener((CircleWorksItemBean item, int index) -> {
            String clickType = "";
            if (item.type == 1) {
                clickType = "card_comic";
            } else {
                clickType = "card_anime";
            }

            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().builder();
            pingbackBuilder.setRpage("club_detail");
            pingbackBuilder.setBlock("card_IP");
            pingbackBuilder.setContext(this);
            pingbackBuilder.setClickType(clickType);
            pingbackBuilder.setPosition(index);
            pingbackBuilder.setItemId(item.workId);
            pingbackBuilder.sendClick("20");
        });
    }

    /**
     * Puts the button into its busy look while an unfollow request runs; setFollowTopic, called
     * from the result callbacks, hides and stops the spinner.
     */
    private void cancelFollowingTopicAnim() {
        topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_3);
        topicFollowBtn.setText("");
        followProgress.setImageResource(R.drawable.comu_following_3);
        followProgress.setVisibility(View.VISIBLE);
        initTopicFollowAnim();
        followProgress.setAnimation(operatingAnim);
        followProgress.startAnimation(operatingAnim);
    }

    /**
     * Changes the shown follower count by one without a refetch, e.g. 99 becomes 100 after a
     * follow; setCircleFollowCount shows "0" if the count drops to zero or below.
     */
    private void falseWriteCircleFollowCount(boolean isFollow) {
        if (isFollow) {
            currentCircleBean.setFollowCount(currentCircleBean.getFollowCount() + 1);
        } else {
            currentCircleBean.setFollowCount(currentCircleBean.getFollowCount() - 1);
        }
        setCircleFollowCount();
    }

    /**
     * The busy look for a follow request, same as the unfollow one but with the other background
     * and spinner image.
     */
    private void followingCircleAnim() {
        topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_1);
        topicFollowBtn.setText("");
        followProgress.setImageResource(R.drawable.comu_following_1);
        followProgress.setVisibility(View.VISIBLE);
        initTopicFollowAnim();
        followProgress.setAnimation(operatingAnim);
        followProgress.startAnimation(operatingAnim);
    }

    /**
     * Two independent requests; neither waits for the other, and each reports through its own view
     * callback.
     */
    private void getCircleDetailData(long circleId) {
        mPresenter.getCircleDetailPage(circleId);
        mPresenter.getWorksData(circleId);
    }

    private int getCurIndex() {
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    private void hideSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();
    }

    /**
     * The collapsed toolbar keeps a minimum height of the status-bar inset plus 44dp, and the
     * action-bar background is sized to match, e.g. a 24px inset on a 2x screen gives 24 + 88 =
     * 112px.
     */
    private void initActionBar() {
        collapsingToolbarLayout.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarContainerBg.getLayoutParams();
        params.height = actionBarHeight;
        actionBarContainerBg.setLayoutParams(params);
    }

    /**
     * Pushes the content down by the status-bar inset plus 54dp, so it begins below the overlaid
     * action bar.
     */
    private void initContentLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getSafeTopInset(this) + DisplayUtils.dpToPxSafe(this, 54);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Weak loading with its back button offset by the status-bar inset; tapping back closes the
     * screen.
     */
    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        int topInset = ScreenUtils.getSafeTopInset(this);
        loadingView.setBackButtonTopMargin(topInset);
        loadingView.setBtnBackOnClickListener(view -> finish());
    }

    /**
     * On a publish click, the cache counts are logged first, the click is ignored until detail
     * data exists, and a logged-in user is checked for a posting ban and for ten or more cached
     * feeds, in which case a toast shows instead of opening the send page.
     */
    private void initPublishBtn() {
        mPublishBtn.setOnFeedPublishClickListener(() -> {
            saveCacheFeedLog();
            if (currentCircleBean == null) {
                return;
            }

            if (mPresenter.isLogin()) {
                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(this, R.string.prohibit_status_publish_feed);
                    return;
                }
                if (mPresenter.getCacheFeedsCount() >= 10) {
                    ToastHelper.showToast(this, "还有动态在等待处理哦");
                } else {
                    mPresenter.toSendFeedPage(currentCircleBean);
                }
            } else {
                mPresenter.toLogin();
            }

        });
        // Each preference defaults to true and is written false on first read, so the first-time
        // marker and the tip each show once only.
        boolean isFirstInPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstInPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            mPublishBtn.setIsFirstInPublish(true);
        }
        boolean isShowPublisTipView = getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true);
        if (isShowPublisTipView) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            mPublishBtn.setIsShowTip(true);
        }
    }

    /**
     * The skeleton's back button sits below the status-bar inset; the shimmer runs only where
     * DeviceCompat allows it, and builder.show() makes the skeleton visible at once.
     */
    private void initSkeletonView() {
        mSkeletonBack = findViewById(R.id.skeleton_back);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSkeletonBack.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getSafeTopInset(this);
        mSkeletonBack.setLayoutParams(layoutParams);
        mSkeletonBack.setOnClickListener(view -> onBackPressed());
        mSkeletonParent = findViewById(R.id.skeleton_parent);
        mSkeletonLoadingContainer = findViewById(R.id.skeleton_loading_container);
        mSkeletonLoadingContainer.setOnClickListener(this);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(R.layout.skeleton_topic_detail);
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    /**
     * Loads the rotation once and reuses the same Animation for the follow and unfollow spinners.
     */
    private void initTopicFollowAnim() {
        if (operatingAnim != null) {
            return;
        }
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    private void initView() {
        // The offset runs from 0 when expanded to minus the total scroll range when collapsed, so
        // alpha goes from 1 to 0. With a 600px range and an offset of -300, alpha is 0.5, below
        // 0.85, so barAlpha = 1 - 0.5/0.85 ≈ 0.41. When fully collapsed barAlpha is exactly 1, and
        // only then does the tab line show.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            float alpha = 1 + (float) offset / (float) appBarLayout.getTotalScrollRange();
            if (alpha < 0.85f) {
                float barAlpha = 1 - (alpha / 0.85f);
                actionBarTitle.setAlpha(barAlpha);
                actionBarContainerBg.setAlpha(barAlpha);
                if (barAlpha == 1) {
                    tabLine.setVisibility(View.VISIBLE);
                } else {
                    tabLine.setVisibility(View.GONE);
                }
                // Switches to the black back arrow once, when the header first passes the
                // threshold.
                if (scrollFlag) {
                    scrollFlag = false;
                    actionBarBack.setImageResource(R.drawable.nav_ic_back_black);
                }
            } else {
                actionBarTitle.setAlpha(0f);
                actionBarContainerBg.setAlpha(0f);
                tabLine.setVisibility(View.GONE);
                // Switches back to the white arrow once, when the header returns above the
                // threshold.
                if (!scrollFlag) {
                    scrollFlag = true;
                    actionBarBack.setImageResource(R.drawable.nav_ic_back_white);
                }
            }

            // The status-bar style flips at the same 0.85 threshold as the title fade.
            ScreenUtils.applyStatusBarStyleLegacy(this, (alpha < 0.85f) ? 1 : 0, true, 0);
        });

        // The adapter starts with an empty list; pages appear when updateCircleDetail fills the
        // shared list and notifies the adapter.
        circlePagerAdapter = new CirclePagerAdapter(getSupportFragmentManager());
        circlePagerAdapter.setFragments(mBaseFeedListFragments);
        viewPager.setAdapter(circlePagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Asks the newly shown feed list to recompute which items are visible, since the
                // list was off screen while the other tab showed.
                mBaseFeedListFragments.get(position).calculateVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        actionBarBack.setOnClickListener(this);
    }

    /**
     * Both config checks are false until onGetCloudConfig stores a config.
     */
    private boolean isFakeWriteEnable() {
        return mCloudConfigBean != null && mCloudConfigBean.isFakeWriteEnable();
    }

    private boolean isInputEnable() {
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }


    /**
     * The controller is created lazily and reused; the result arrives in onGetCloudConfig.
     */
    private void requestCloudConfig() {
        if (mUGCCloudConfigController == null) {
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", getRPage(), this);
    }

    /**
     * Every pingback from here uses "club_detail" as the page, via getOriginRpage.
     */
    private void sendPingback(String block, String clickType, String clubId, String rseat) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().builder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock(block);
        pingbackBuilder.setItemId(clubId);
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setClickType(clickType);
        pingbackBuilder.send();
    }

    /**
     * Zero or negative counts show as "0"; positive ones go through CountFormatUtils with one
     * decimal.
     */
    private void setCircleFollowCount() {
        long followCount = currentCircleBean.getFollowCount();
        if (followCount <= 0) {
            topicFollowCount.setText("0");
        } else {
            topicFollowCount.setText(CountFormatUtils.formatCountOneDecimal(followCount));
        }
    }

    /**
     * Each call hides the spinner and replaces the click listener, so the button has exactly one
     * handler matching its current state.
     */
    private void setFollowTopic(boolean followTopic) {
        followProgress.setVisibility(View.INVISIBLE);
        followProgress.clearAnimation();
        // Followed state: plain grey text, and a tap sends a "quit" pingback and goes through the
        // confirmation dialog.
        if (followTopic) {
            topicFollowBtn.setText(R.string.have_follow_circle);
            TextPaint paint = topicFollowBtn.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(false);
            }
            topicFollowBtn.setTextColor(Color.parseColor("#cccccc"));
            topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_3);
            topicFollowBtn.setOnClickListener(view -> {
                sendPingback("club_top", "quit", circleId + "", "20");
                showFollowTopicDialog();
            });
        } else {
            // Unfollowed state: bold white text, and a tap follows at once when logged in,
            // otherwise it opens login.
            topicFollowBtn.setText(R.string.follow_circle);
            TextPaint paint = topicFollowBtn.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);
            }
            topicFollowBtn.setTextColor(Color.parseColor("#ffffff"));
            topicFollowBtn.setBackgroundResource(R.drawable.cmun_btn_follow_1);
            topicFollowBtn.setOnClickListener(view -> {
                sendPingback("club_top", "join", circleId + "", "20");
                if (mPresenter.isLogin()) {   // logged in, follow it directly
                    followingCircleAnim();
                    mPresenter.followCircle(circleId);
                } else {    // not logged in, start login page
                    mPresenter.toLogin();
                }
            });
        }
    }

    private void setTopicBrief(String brief) {
        topicDetailBrief.setText(brief);
    }

    /**
     * A new dialog is built on each call; confirming dismisses it, starts the unfollow spinner,
     * sends a "quit" pingback and asks the presenter to unfollow.
     */
    private void showFollowTopicDialog() {
        followTopicConfirmDialog = new CartoonDialogDefault(this);
        followTopicConfirmDialog.setMessage(R.string.un_follow_circle_confirm_dialog_tip);
        followTopicConfirmDialog.setPositiveButton(R.string.dialog_un_follow_circle_sure, view -> {
            followTopicConfirmDialog.dismiss();
            cancelFollowingTopicAnim();
            sendPingback("club_top", "quit", circleId + "", "20");
            mPresenter.disFollowCircle(circleId);
        });

        followTopicConfirmDialog.setNegativeButton(R.string.dialog_un_follow_cancel, view -> followTopicConfirmDialog.dismiss());
    }

    /**
     * Load type 2 with a retry: retrying brings the skeleton back, refetches detail and works, and
     * makes every feed fragment show loading and reload its feed.
     */
    private void showGetTopicDetailError() {
        hideSkeletonView();
        loadingView.setLoadType(2);
        loadingView.setErrorListener(view -> {
            loadingView.hideLoading();
            showSkeletonView();
            getCircleDetailData(circleId);
            if (circlePagerAdapter != null) {
                int adapterCount = circlePagerAdapter.getCount();
                if (adapterCount > 0) {
                    for (int i = 0; i < circlePagerAdapter.getCount(); i++) {
                        Fragment item = circlePagerAdapter.getItem(i);
                        if (item instanceof BaseFeedListFragment) {
                            ((BaseFeedListFragment) item).setLoading();
                            ((BaseFeedListFragment) item).getFeedData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Load type 3 shows the empty image and hint and sets no retry listener, so this state stays
     * until the screen is left.
     */
    private void showGetTopicDetailOffline() {
        hideSkeletonView();
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void showSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
    }

    /**
     * The publish button shows only when a config has arrived and enables the input box.
     */
    private void updateInputVisibility() {
        if (isInputEnable()) {
            mPublishBtn.setVisibility(View.VISIBLE);
        } else {
            mPublishBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickChangeState(boolean change) {

    }

    /**
     * With error code E00017 the button is set to unfollowed; any other failure puts it back to
     * followed and shows a network toast only when the network is down. The follower count is left
     * unchanged in both cases.
     */
    @Override
    public void disFollowCircleFailed(Throwable throwable) {
        if (throwable instanceof ApiException && "E00017".equals(((ApiException) throwable).getErrorCode())) {
            setFollowTopic(false);
        } else {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastHelper.showToastRes(this, R.string.network_error_tip);
            }
            setFollowTopic(true);
        }
    }

    /**
     * Posts event 51 carrying this circle, shows the unfollowed state and lowers the shown count
     * by one.
     */
    @Override
    public void disFollowCircleSuccess() {
        EventBus.getDefault().post(new ValueHolder(51, new CircleItem(currentCircleBean)));
        setFollowTopic(false);
        falseWriteCircleFollowCount(false);
    }

    /**
     * With error code E00017 the button is set to followed and the success toast shows without
     * changing the count; any other failure reverts to unfollowed.
     */
    @Override
    public void followCircleFailed(Throwable throwable) {
        if (throwable instanceof ApiException && "E00017".equals(((ApiException) throwable).getErrorCode())) {
            setFollowTopic(true);
            ToastHelper.showToastRes(this, R.string.follow_circle_success);
        } else {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastHelper.showToastRes(this, R.string.network_error_tip);
            }
            setFollowTopic(false);
        }
    }

    /**
     * Posts event 50 carrying this circle, shows the followed state, raises the shown count and
     * shows the success toast.
     */
    @Override
    public void followCircleSuccess() {
        EventBus.getDefault().post(new ValueHolder(50, new CircleItem(currentCircleBean)));
        setFollowTopic(true);
        falseWriteCircleFollowCount(true);
        ToastHelper.showToastRes(this, R.string.follow_circle_success);
    }

    /**
     * Error code E00027 leads to the no-retry empty view; every other code leads to the error view
     * with retry.
     */
    @Override
    public void getCircleDetailFail(String message, String errorCode) {
        if ("E00027".equals(errorCode)) {
            showGetTopicDetailOffline();
        } else {
            showGetTopicDetailError();
        }
    }

    @Override
    public String getOriginRpage() {
        return "club_detail";
    }

    /**
     * The action-bar wrapper and skeleton container also use this listener, but only the back
     * arrow acts; the other taps do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == actionBarBack) {
            finish();
        }
    }

    @Override
    public void onClickItem(int position, BaseFeedListFragment.FeedPingback feedPingback) {
        if (position != viewPager.getCurrentItem() && feedPingback != null) {
        }
    }

    /**
     * The status-bar style is set before super.onCreate, and actionBarHeight is computed before
     * bindView because initActionBar uses it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyleLegacy(this, 0, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        circleId = IntentExtras.getLongExtra(getIntent(), "circle_id", 0L);
        actionBarHeight = ScreenUtils.getSafeTopInset(this) + DisplayUtils.dpToPxSafe(this, 44);
        bindView();
        getCircleDetailData(circleId);
        // Keyed by the class's simple name, the same key onDestroy removes; a refetch happens when
        // the login state flips or a logged-in user's id changes.
        UserInfoModule.addUserInfoListener(CircleDetailActivity.class.getSimpleName(), (hasChanged, oldUser, newUser) -> {
            if (!hasChanged) {
                return;
            }
            if (oldUser.isLogin != newUser.isLogin ||
                    (oldUser.isLogin && !oldUser.userId.equals(newUser.userId))) {
                getCircleDetailData(circleId);
            }
        });

        requestCloudConfig();
        // Sends a page-level pingback with rseat "36" once per creation.
        sendPingback("club_top", "0", circleId + "", "36");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoModule.removeUserInfoListener(CircleDetailActivity.class.getSimpleName());
    }

    @Override
    public void onFeedClickPingBack(String feedId, String action) {

    }

    /**
     * Fragments that already exist get the fake-write flag here; fragments built later in
     * updateCircleDetail read it from mCloudConfigBean.
     */
    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        mCloudConfigBean = cloudConfigBean;
        updateInputVisibility();
        if (circlePagerAdapter != null) {
            int count = circlePagerAdapter.getCount();
            if (count > 0) {
                for (int i = 0; i < circlePagerAdapter.getCount(); i++) {
                    Fragment item = circlePagerAdapter.getItem(i);
                    if (item instanceof BaseFeedListFragment) {
                        ((BaseFeedListFragment) item).setFakeWriteEnable(isFakeWriteEnable());
                    }
                }
            }
        }
    }

    /**
     * Code 9 handles publish results: a non-zero state code is ignored, a content type of 7 shows
     * the forward toast, and any other successful publish jumps to the newest tab. Code 49
     * refetches only when its id matches this circle.
     */
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        switch (valueHolder.code) {
            case 9:
                Object payload = valueHolder.payload;
                if (payload instanceof PrePublishState) {
                    PrePublishState publishState = (PrePublishState) payload;
                    if (publishState.code != 0) {
                        return;
                    } else {
                        PrePublishBean publishBean = publishState.publishBean;
                        if (publishBean != null && publishBean.contentType == 7) {
                            ToastHelper.showToastRes(this, R.string.community_forward_success_toast);
                        } else {
                            scrollToNewestTab();
                        }
                    }
                }
                break;
            case 49:
                // The payload is cast without an instanceof check, unlike the code 9 branch.
                LongValueHolder longValueHolder = (LongValueHolder) valueHolder.payload;
                if (longValueHolder != null) {
                    long updatedId = longValueHolder.value;
                    if (updatedId == circleId) {
                        getCircleDetailData(circleId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts event 52 with this circle's id on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ValueHolder(52, new CircleItem(circleId)));
    }

    public void onShowItem(int curTabIndex, Set<BaseFeedListFragment.FeedPingback> set) {
        if (curTabIndex != viewPager.getCurrentItem() && set != null) {
        }
    }

    /**
     * Logs only. When online it asks the FeedPublishComponent through March for all cache counts
     * and reads index 1 as the unsent count and index 2 as the failed count, so the returned list
     * needs at least three entries.
     */
    void saveCacheFeedLog(){
        if (!NetUtils.isNetworkAvailable(this)) {
            AcgLog2.warn("FeedCacheManager", CircleDetailActivity.class.getName() + "    click public feed"
                    + "\n网络未连接");
        } else {
            List cacheCountList = (List) March.newRequest("FeedPublishComponent",
                    this, "ACTION_GET_ALL_CACHE_COUNT").build().executeAndGet();
            Object unsentCount = cacheCountList.get(1);
            Object failCount = cacheCountList.get(2);
            AcgLog2.warn("FeedCacheManager", CircleDetailActivity.class.getName() + "    click public feed"
                    + "   uploadingCount:" + unsentCount + "    failCount:" + failCount);
        }
    }

    /**
     * Index 1 is the newest-feeds tab, since updateCircleDetail adds it second; nothing happens
     * before both pages exist.
     */
    public void scrollToNewestTab() {
        if (tabLayout != null) {
            if (circlePagerAdapter != null && circlePagerAdapter.getCount() >= 2) {
                tabLayout.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Placeholders are hidden before the null check, so a null circle still clears the skeleton
     * but leaves the header and pages unchanged.
     */
    @Override
    public void updateCircleDetail(CircleVo circle) {
        loadingView.hideLoading();
        hideSkeletonView();
        if (circle == null) {
            return;
        }
        if (mBaseFeedListFragments == null) {
            mBaseFeedListFragments = new ArrayList<>();
        }

        // Every detail response, including refetches after a login change or event 49, replaces
        // both fragments with new instances.
        mBaseFeedListFragments.clear();

        // Page 0 is the hottest feed list and page 1 the newest; the fake-write flag is set only
        // if the config has already arrived.
        BaseFeedListFragment completedFeedFragment = CircleHottestFeedFragment.newInstance(circleId, 1);
        completedFeedFragment.setPingbackCallback(this);
        if (mCloudConfigBean != null) {
            completedFeedFragment.setFakeWriteEnable(isFakeWriteEnable());
        }
        mBaseFeedListFragments.add(completedFeedFragment);
        BaseFeedListFragment newestFeedsFragment = CircleNewestFeedFragment.newInstance(circleId);
        newestFeedsFragment.setPingbackCallback(this);
        if (mCloudConfigBean != null) {
            newestFeedsFragment.setFakeWriteEnable(isFakeWriteEnable());
        }
        mBaseFeedListFragments.add(newestFeedsFragment);
        // The shared list is set again and the adapter notified so the pager and tabs pick up the
        // new fragments.
        circlePagerAdapter.setFragments(mBaseFeedListFragments);
        circlePagerAdapter.notifyDataSetChanged();
        tabLayout.requestLayout();
        currentCircleBean = circle;
        String title = currentCircleBean.getTitle();
        // An empty title, brief or picture leaves the previously shown value in place, not a
        // blank.
        if (!TextUtils.isEmpty(title)) {
            topicTitle.setText(title);
            actionBarTitle.setText(title);
        }

        long feedCount = currentCircleBean.getOnlineFeedCount();
        if (feedCount <= 0) {
            topicFeedCount.setText("0");
        } else {
            topicFeedCount.setText(CountFormatUtils.formatCountOneDecimal(feedCount));
        }

        setCircleFollowCount();

        // A follow status of 1 shows the followed state; any other value shows unfollowed.
        setFollowTopic(currentCircleBean.getUserFollowStatus() == 1);

        String largePic = currentCircleBean.getLargePic();
        if (!TextUtils.isEmpty(largePic)) {
            // The large picture is blurred by FrescoUtils.BlurPostprocessor for the header
            // background, and the old controller is passed so that Fresco can reuse it.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(largePic)
                    .setTapToRetryEnabled(false)
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(largePic)).setPostprocessor(new FrescoUtils.BlurPostprocessor(
                            AppGlobals.appContext, true)).build())
                    .setOldController(topicDetailBgImg.getController())
                    .build();
            topicDetailBgImg.setController(controller);
        }
        String brief = currentCircleBean.getBrief();
        if (!TextUtils.isEmpty(brief)) {
            setTopicBrief(brief);
        }

        String smallPic = currentCircleBean.getSmallPic();
        if (!TextUtils.isEmpty(smallPic)) {
            // The icon is requested at an 80dp square, e.g. 240px at 3x density.
            int size = DisplayUtils.dpToPxSafe(this, 80);
            FrescoUtils.loadImage(size, size, smallPic, null, mTopicIcon);
        }
    }

    @Override
    public void updateCircleWorkData(List<CircleWorksItemBean> list) {
        // The works list is filled straight from the presenter's result, with no filtering here.
        mWorksListView.setData(list);
    }

    /**
     * Returns a new presenter on each call, bound to this activity as its view.
     */
    @Override
    public CircleDetailPresenter getPresenter() {
        return new CircleDetailPresenter(this);
    }
}
