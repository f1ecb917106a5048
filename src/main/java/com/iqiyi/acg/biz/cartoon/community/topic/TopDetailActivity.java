/*
 * Shows one topic's detail screen: a collapsible header with title, counts, background image and
 * brief, a follow button, and two feed tabs in a pager. onCreate reads the topic id from the
 * intent, builds the views and asks TopicPresenter for the topic. The presenter answers through
 * showTopic or onLoadError, and through the follow and unfollow callbacks. topicBean stays null
 * until showTopic runs, and publishing, sharing and follow-count changes all depend on it. Feed
 * refreshes can arrive by local broadcast, by EventBus or from the fragments' callbacks, and each
 * ends by selecting or refreshing the tab at index 1.
 */
package com.iqiyi.acg.biz.cartoon.community.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.basewidget.TextFormatUtils;
import com.iqiyi.acg.biz.cartoon.community.topic.presenter.TopicPresenter;
import com.iqiyi.acg.biz.cartoon.community.topic.view.BaseTopicFeedFragment;
import com.iqiyi.acg.biz.cartoon.community.topic.view.HotFeedFragment;
import com.iqiyi.acg.biz.cartoon.community.topic.view.NewFeedFragment;
import com.iqiyi.acg.biz.cartoon.community.topic.widget.TopicPagerAdapter;
import com.iqiyi.acg.biz.cartoon.utils.ShareUtils;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.router.annotation.RouterMap;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

@RouterMap("iqiyi://router/comic/topic_detail")
public class TopDetailActivity extends AcgBaseCompatMvpActivity implements View.OnClickListener, TopicView, BaseTopicFeedFragment.FeedCallback, BriefIntroductionView.OnToggleListener {

    private Context mContext;
    /**
     * Wall-clock marks taken in onResume and onPause; their difference is the stay time reported
     * on each pause.
     */
    private long startTime, endTime;
    BriefIntroductionView briefIntroView;
    private AppBarLayout appBarLayout;
    private View actionBarBg;
    private TextView actionBarTitle, topicBgTitle, feedCountText, followCountText, followButton;
    private View tabLine;
    private MultiTouchViewPager fragmentPager;
    private TopicPagerAdapter pagerAdapter;
    private GreenEpisodeTabLayout tabLayout;
    private LoadingView loadingView;
    private ImageView backButton, shareButton;
    private FeedPublishButton publishButton;
    private SimpleDraweeView bgView;
    private RelativeLayout bgLayout;
    private ImageView followProgress;
    private Animation rotateAnim;

    /**
     * Read from the "topic_id" intent extra, with 0 when the extra is absent; it is passed to both
     * feed fragments and to every detail, follow and unfollow request.
     */
    private long topicId = 0;
    /**
     * Holds the last non-null topic passed to showTopic; until then, publish and share clicks do
     * nothing and the follow count cannot be updated.
     */
    private TopicBean topicBean;
    private CartoonDialogDefault unfollowDialog;
    /**
     * Login state captured once in onCreate; onResume compares it with the current state to detect
     * a login that happened while the screen was away.
     */
    private boolean wasLoggedIn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before bindView, whose findViewById calls would otherwise return
        // null; topicId must be read before initView, because the fragments are created with it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_detail);
        EventBus.getDefault().register(this);
        this.mContext = this;
        topicId = IntentUtils.getLongExtra(getIntent(), "topic_id", 0);
        // Read before any view work, so a login made from this screen is seen as new on the next
        // onResume.
        wasLoggedIn = ((TopicPresenter) mPresenter).isLogin();
        bindView();
        initLoadingView();
        initView();
        // The loading view stays visible until showTopic hides it, or until onLoadError switches
        // it to the empty or error state.
        showLoadingView();
        loadTopic(topicId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visible interval; onPause subtracts it to get the stay time.
        startTime = System.currentTimeMillis();
        ((TopicPresenter) mPresenter).onViewResume();
        // wasLoggedIn is set only in onCreate, so every resume with a logged-in user whose login
        // came after onCreate fetches the topic detail again, which also refreshes the follow
        // state.
        if (((TopicPresenter) mPresenter).isLogin() && !wasLoggedIn) {//刚刚登录成功，重新获取话题详情
            ((TopicPresenter) mPresenter).getTopicDetail(topicId);
        }
        // The receiver is registered on each resume and unregistered in onPause, so the broadcast
        // refreshes feeds only while the screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_action_comment_detail_finished");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so onFeedCallback stops receiving events once
        // the activity is destroyed.
        EventBus.getDefault().unregister(this);
        if (shareListener != null) {
            shareListener = null;
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return this.createPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A negative interval, such as one caused by a clock change, is clamped to 0; the
        // milliseconds are then floored to whole seconds, for example 12,345 ms gives 12.
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if(duration < 0) {
            duration = 0;
        }
        ((TopicPresenter) mPresenter).sendStayTimePingback(duration / 1000);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Any broadcast with the registered action switches to the newest-feed tab and reloads it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFeeds();
        }
    };

    private void bindView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.topicDetailAppBarLayout);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        actionBarBg = findViewById(R.id.topicDetailActionBarBg);
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.topic_tab_layout);
        fragmentPager = (MultiTouchViewPager) findViewById(R.id.fragmentPager);
        topicBgTitle = (TextView) findViewById(R.id.topic_bg_title);
        feedCountText = (TextView) findViewById(R.id.topic_bg_feed_count);
        followCountText = (TextView) findViewById(R.id.topic_bg_follow_count);
        followButton = (TextView) findViewById(R.id.tv_topic_follow);
        followProgress = (ImageView) findViewById(R.id.send_progress);
        backButton = (ImageView) findViewById(R.id.topic_detail_actionBar_back);
        shareButton = (ImageView) findViewById(R.id.topic_detail_actionBar_share);
        briefIntroView = (BriefIntroductionView) findViewById(R.id.topic_detail_brief);
        loadingView = (LoadingView) findViewById(R.id.topic_detail_loading_view);
        bgView = (SimpleDraweeView) findViewById(R.id.topic_detail_bg_view);
        publishButton = (FeedPublishButton) findViewById(R.id.publish_btn);
        setupPublishButton();
        tabLine = findViewById(R.id.tab_line);
        bgLayout = (RelativeLayout) findViewById(R.id.topic_bg_layout);
        // Runs after bgLayout is bound; it does nothing if the view is missing from the layout.
        updateBgLayoutHeight();
    }

    private void updateBgLayoutHeight() {
        if (bgLayout != null) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
            // The header takes 40% of the screen height, for example 800 px on a 2000 px screen;
            // if that comes out zero or less, it falls back to 150 dp. The cast assumes bgLayout's
            // parent is a LinearLayout.
            int screenHeight = (int) (DensityUtils.getScreenHeight(mContext) * 0.4);
            if (screenHeight <= 0) {
                screenHeight = DensityUtils.dip2px(mContext, 150.0F);
            }
            layoutParams.height = screenHeight;
            bgLayout.setLayoutParams(layoutParams);
        }
    }

    private void setupPublishButton() {
        publishButton.setOnClickListener(this);
        // The flag is written as false on the first visit, so the button's first-time state is set
        // only once across launches; later visits skip the setter.
        boolean isFirstInPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstInPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            publishButton.setIsFirstInPublish(isFirstInPublish);
        }
    }

    /**
     * Tracks which icon set the back and share buttons currently show, so images are swapped only
     * when the header crosses the threshold.
     */
    private boolean navIconWhite = true;
    private void initView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i runs from 0 when expanded to minus the scroll range when collapsed,
                // so curY runs from 1 down to 0. With a range of 400 and i = -200, curY is 0.5,
                // below 0.85, and alpha = 1 - 0.5/0.85 ≈ 0.41. If the range is 0, the ratio is
                // NaN, which fails the comparison and takes the transparent branch.
                float curY = Float.valueOf(i) / Float.valueOf(appBarLayout.getTotalScrollRange());
                curY = curY + 1;
                if (curY < 0.85F) {
                    float alp = 1 - (curY / 0.85F);
                    actionBarTitle.setAlpha(alp);
                    actionBarBg.setAlpha(alp);
                    // Alpha reaches exactly 1 only when curY is 0, that is, when the header is
                    // fully collapsed; only then is the line under the tabs shown.
                    if (alp == 1) {
                        tabLine.setVisibility(View.VISIBLE);
                    } else {
                        tabLine.setVisibility(View.GONE);
                    }
                    if (navIconWhite) {
                        navIconWhite = false;
                        backButton.setImageResource(R.drawable.nav_ic_back_black);
                        shareButton.setImageResource(R.drawable.nav_ic_share_black);
                    }
                } else {
                    actionBarTitle.setAlpha(0);
                    actionBarBg.setAlpha(0);
                    tabLine.setVisibility(View.GONE);
                    if (!navIconWhite) {
                        navIconWhite = true;
                        backButton.setImageResource(R.drawable.nav_ic_back_white);
                        shareButton.setImageResource(R.drawable.nav_ic_share_white);
                    }
                }
            }
        });

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        publishButton.hideButton();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        publishButton.showButton();
                        break;
                }
            }
        };

        // The order of this list fixes the tab indexes: hot feed at 0 and new feed at 1.
        // refreshFeeds and selectNewFeedTab depend on index 1 being the new-feed fragment.
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        List<BaseTopicFeedFragment> fragments = new ArrayList<>();
        fragments.add(HotFeedFragment.newInstance(topicId));
        fragments.add(NewFeedFragment.newInstance(topicId));
        pagerAdapter.setFragments(fragments);
        fragmentPager.setAdapter(pagerAdapter);
        tabLayout.setUpWithViewPager(fragmentPager);

        //set on tab click listener
        tabLayout.setOnTabItemClickListener(new GreenEpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int index) {
                if (index == 0) {//Hot Feed
                    ((TopicPresenter) mPresenter).sendClickPingback("2800202", "topicdetail_hot");
                } else {//New Feed
                    ((TopicPresenter) mPresenter).sendClickPingback("2800202", "topicdetail_new");
                }
            }
        });

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        // Load type 0 is the starting state; the retry handler in showErrorView sets it again
        // before reloading.
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(v -> {
            ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_back");
            finish();
        });
    }

    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
    }

    private void showErrorView() {
        loadingView.setLoadType(2);
        // Retry resets the loading view, shows it and requests the topic again; the result arrives
        // through showTopic or onLoadError.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadType(0);
                showLoadingView();
                loadTopic(topicId);
            }
        });
    }

    private void showNetworkError() {
        // Chooses between two toasts: one when the network is up but the request failed, and one
        // when there is no connection.
        boolean isNetworkConn = NetUtils.isNetworkAvailable(mContext);
        if (isNetworkConn) {
            ToastUtils2.defaultToast(mContext, R.string.api_network_error);
        } else {
            ToastUtils2.defaultToast(mContext, R.string.network_invalid_error);
        }
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadTopic(long topicId) {
        ((TopicPresenter) mPresenter).getTopicDetail(topicId);
    }

    private void setBrief(String briefStr) {
        briefIntroView.setText(briefStr);
    }
    void logFeedCacheStatus() {
        // Only logs; with no network it logs that fact and returns without asking the cache
        // manager.
        if (!NetworkUtil.isNetAvailable(this)) {
            LogUtils.e("FeedCacheManager", this.getClass().getName() + "    click public feed\n网络未连接");
            return;
        }
        // Asks the feed cache manager through March for all cache counts, and logs elements 1 and
        // 2 of the returned list as the uploading and failed counts.
        List<Object> list = (List<Object>) March.obtain("ACG_FEED_CACHE_MANAGER", this, "ACTION_GET_ALL_CACHE_COUNT")
                .build().execute();
        LogUtils.e("FeedCacheManager", this.getClass().getName() + "    click public feed   uploadingCount:" + list.get(1) + "    failCount:" + list.get(2));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_back");
            finish();
        } else if (v == publishButton) {
            // The cache status is logged on every publish click, even when no topic has loaded
            // yet.
            logFeedCacheStatus();
            if (topicBean != null) {
                ((TopicPresenter) mPresenter).sendClickPingback("2800204", "topicdetail_mkfeed");
                if (((TopicPresenter) mPresenter).isLogin()) {
                    // When the presenter reports three or more pending feeds, only a toast is
                    // shown; otherwise the publish screen opens with the loaded topic's id and
                    // title. A user who is not logged in is sent to login first.
                    if(((TopicPresenter) mPresenter).getPendingFeedCount() >= 3){
                        ToastUtils2.defaultToast(mContext, "\u8fd8\u6709\u52a8\u6001\u5728\u7b49\u5f85\u5904\u7406\u54e6");
                    }else {
                        ((TopicPresenter) mPresenter).toPublishFeed(topicBean.topicId, topicBean.title);
                    }
                } else {
                    ((TopicPresenter) mPresenter).toLogin();
                }
            }
        } else if (v == shareButton) {
            ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_share");
            shareTopic();
        }
    }

    private void shareTopic(){
        if (topicBean != null) {
            // Builds a share with the title wrapped in '#' characters, the brief, a link carrying
            // the topic id and the small image; shareListener receives the outcome.
            ShareUtils.invokeHostShareByShareModule(ShareUtils.buildShareBean("#" + topicBean.title + "#",
                    topicBean.brief, "https://share.example/comic/community/topic?topicId=" + topicBean.topicId,
                    topicBean.smallPic, shareListener));
        }
    }

    private ShareParams.IOnShareResultListener shareListener = new ShareParams.IOnShareResultListener() {
        @Override
        public void onShareResult(String shareResult, String platform) {
            // Sends a click pingback only for the six listed platforms; any other platform name
            // sends none. Both switches throw if their string is null.
            switch (platform) {
                case "qq":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_qqfri");
                    break;
                case "qqzone":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_qzone");
                    break;
                case "wechat":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_wechat");
                    break;
                case "wechat_pyq":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_moments");
                    break;
                case "sina":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_weibo");
                    break;
                case "copylink":
                    ((TopicPresenter) mPresenter).sendClickPingback("hd0301", "share_copylink");
                    break;
            }

            // Each of the three known results sends its own share pingback; only a success by a
            // logged-in user also completes the share-feed task.
            switch (shareResult) {
                case "success":
                    ((TopicPresenter) mPresenter).sendSharePingback("topicsharedone");
                    if (UserManager.isLogin()) {
                        TaskController.getInstance().completeTask(TopDetailActivity.this.getApplicationContext(), TaskType.TASK_SHARE_FEED);
                    }
                    break;
                case "cancel":
                    ((TopicPresenter) mPresenter).sendSharePingback("topicsharecancel");
                    break;
                case "failed":
                    ((TopicPresenter) mPresenter).sendSharePingback("topicsharefail");
                    break;
            }
        }
    };

    public TopicPresenter createPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    public void showTopic(TopicBean topic) {
        // The loading view is hidden even when topic is null; in that case no header field
        // changes.
        loadingView.hide();
        if (topic != null) {
            this.topicBean = topic;

            //title
            String title = this.topicBean.title;
            // Each header field changes only when the new value is non-empty, so an empty title,
            // image or brief leaves the previous content in place.
            if (!TextUtils.isEmpty(title)) {
                topicBgTitle.setText(title);
                actionBarTitle.setText(TextFormatUtils.formatTitle(title, true));
            }

            //feed count
            long feedCount = this.topicBean.onlineFeedCount;
            // Counts of zero or below display as "0". Larger counts go through CountFormatUtils.
            if (feedCount <= 0) {
                feedCountText.setText("0");
            } else {
                feedCountText.setText(CountFormatUtils.format(feedCount));
            }

            //follow count
            refreshFollowCountText();

            //follow state
            int followStatus = this.topicBean.userFollowStatus;//1代表已关注
            // Any status other than 1 is shown as not followed.
            updateFollowState(followStatus == 1);

            //bg img
            String bgImgUrl = this.topicBean.largePic;
            if (!TextUtils.isEmpty(bgImgUrl)) {
                bgView.setImageURI(bgImgUrl);
            }

            //brief
            String brief = this.topicBean.brief;
            if (!TextUtils.isEmpty(brief)) {
                setBrief(brief);
            }
        }
    }

    /**
     * Changes the count by one locally instead of reloading it. It requires topicBean to be set;
     * the follow button gets its listener only from updateFollowState, which first runs in
     * showTopic, so the success callbacks come after a loaded topic.
     */
    private void updateFollowCount(boolean followAdd) {
        if (followAdd) {
            this.topicBean.followCount++;
        } else {
            this.topicBean.followCount--;
        }
        refreshFollowCountText();
    }

    private void refreshFollowCountText() {
        long followCount = this.topicBean.followCount;
        // A count that has dropped to zero or below, for example -1 after an unfollow from 0, is
        // shown as "0".
        if (followCount <= 0) {
            followCountText.setText("0");
        } else {
            followCountText.setText(CountFormatUtils.format(followCount));
        }
    }

    /**
     * Every call hides the spinner, stops its animation and rebinds the click listener, so the
     * button's action always matches the state it shows: followed leads to the unfollow dialog,
     * not followed leads to a follow request or login.
     */
    private void updateFollowState(boolean follow) {
        followProgress.setVisibility(View.INVISIBLE);
        followProgress.clearAnimation();
        if (follow) {
            followButton.setText(R.string.have_follow);
            TextPaint paint = followButton.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(false);
            }
            followButton.setTextColor(Color.parseColor("#cccccc"));
            followButton.setBackgroundResource(R.drawable.cmun_btn_follow_3);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_unfollow");
                    showUnfollowDialog();
                }
            });
        } else {
            followButton.setText(R.string.follow);
            TextPaint paint = followButton.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);
            }
            followButton.setTextColor(Color.parseColor("#ffffff"));
            followButton.setBackgroundResource(R.drawable.cmun_btn_follow_1);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_follow");
                    // The spinner starts before the request, and it stays until a follow callback
                    // calls updateFollowState.
                    if (((TopicPresenter) mPresenter).isLogin()) {
                        startFollowAnimation();
                        ((TopicPresenter) mPresenter).followTopic(topicId);
                    } else {
                        ((TopicPresenter) mPresenter).toLogin();
                    }
                }
            });
        }
    }

    private void startFollowAnimation() {
        // Clears the label and shows a spinner on the not-followed background while a follow
        // request is in flight.
        followButton.setBackgroundResource(R.drawable.cmun_btn_follow_1);
        followButton.setText("");
        followProgress.setImageResource(R.drawable.comu_following_1);
        followProgress.setVisibility(View.VISIBLE);
        ensureRotateAnim();
        followProgress.setAnimation(rotateAnim);
        followProgress.startAnimation(rotateAnim);
    }

    private void ensureRotateAnim() {
        // The rotation is loaded once with a linear interpolator, and that one instance is reused
        // by both the follow and unfollow spinners.
        if (rotateAnim == null) {//加载旋转动画
            rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            LinearInterpolator lir = new LinearInterpolator();//设置匀速旋转
            rotateAnim.setInterpolator(lir);
        }
    }

    private void startUnfollowAnimation() {
        // Same as startFollowAnimation, but on the followed background with its own spinner image,
        // shown while an unfollow request is in flight.
        followButton.setBackgroundResource(R.drawable.cmun_btn_follow_3);
        followButton.setText("");
        followProgress.setImageResource(R.drawable.comu_following_3);
        followProgress.setVisibility(View.VISIBLE);
        ensureRotateAnim();
        followProgress.setAnimation(rotateAnim);
        followProgress.startAnimation(rotateAnim);
    }

    private void showUnfollowDialog() {
        // A new dialog is built on each call and replaces the previous reference. Confirming
        // dismisses it, starts the spinner and sends the unfollow request; cancelling only
        // dismisses it.
        unfollowDialog = new CartoonDialogDefault(this);
        unfollowDialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        unfollowDialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_unfoyes");
                unfollowDialog.dismiss();
                startUnfollowAnimation();
                ((TopicPresenter) mPresenter).unfollowTopic(topicId);
            }
        });
        unfollowDialog.setNegativeButton(R.string.dialog_un_follow_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_unfoquit");
                unfollowDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoadError(String apiName, String errorCode) {
        // Error code "E00016" shows the empty state, and every other code shows the retry state; a
        // network toast follows in both cases.
        if("E00016".equals(errorCode)){
            showEmptyView();
        }else{
            showErrorView();
        }
        showNetworkError();
    }

    /**
     * 刷新最新Feed
     */
    public void refreshFeeds() {
        BaseTopicFeedFragment fragment = null;
        // Index 1 exists only when the adapter holds at least two fragments; the tab is switched
        // without animation before the new-feed fragment reloads.
        if (tabLayout != null && pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1, false);
            fragment = (BaseTopicFeedFragment) pagerAdapter.getItem(1);
        }
        if (fragment != null) {
            fragment.refreshFeeds();
        }
    }

    /**
     * Same tab switch as refreshFeeds, but without reloading the feed.
     */
    public void selectNewFeedTab() {
        if (tabLayout != null && pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1, false);
        }
    }

    /**
     * 关注成功
     */
    @Override
    public void onFollowSuccess() {
        updateFollowState(true);
        // The count goes up only on a confirmed success, so a failed or already-applied follow
        // leaves it unchanged.
        updateFollowCount(true);//增加关注数
        ToastUtils2.defaultToast(mContext, R.string.follow_success);
    }

    /**
     * 关注失败
     */
    @Override
    public void onFollowFailed(Throwable error) {
        // An ApiException with code "E00017" is treated as the follow already being in place: the
        // button shows followed and the count is left as it is. Any other error restores the
        // not-followed state, with a toast only when the network is down.
        if(error instanceof ApiException && "E00017".equals(((ApiException)error).getErrorCode())){//已关注
            updateFollowState(true);
            ToastUtils2.defaultToast(mContext, R.string.follow_success);
        }else {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                ToastUtils2.defaultToast(mContext, R.string.network_error_tip);
            }
            updateFollowState(false);//状态恢复
        }
    }

    /**
     * 取关成功
     */
    @Override
    public void onUnfollowSuccess() {
        // The button returns to the not-followed state and the count drops by one.
        updateFollowState(false);
        updateFollowCount(false);//减少关注数
    }

    /**
     * 取关失败
     */
    @Override
    public void onUnfollowFailed(Throwable error) {
        // The same "E00017" code on unfollow is treated as the unfollow already being in place, so
        // the button shows not followed; other errors restore the followed state.
        if(error instanceof ApiException && "E00017".equals(((ApiException)error).getErrorCode())){
            updateFollowState(false);
        }else{
            if (!NetUtils.isNetworkAvailable(mContext)) {
                ToastUtils2.defaultToast(mContext, R.string.network_error_tip);
            }
            updateFollowState(true);//状态恢复
        }
    }

    @Override
    public void onPullRefresh() {
        ((TopicPresenter) mPresenter).getTopicDetail(topicId);
    }

    @Override
    public void onScrollDragging() {
        if (publishButton != null) {
            publishButton.hideButton();
        }
    }

    @Override
    public void onScrollIdle() {
        if (publishButton != null) {
            publishButton.showButton();
        }
    }

    @Override
    public void onBriefToggle(boolean isToggleOn) {
        if(isToggleOn) {
            ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_brief");
        }else{
            ((TopicPresenter) mPresenter).sendClickPingback("2800201", "topicdetail_brief");
        }
    }

    /**
     * Delivered on the main thread while the activity is registered with EventBus; only events of
     * type 0 switch to the new-feed tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCallback(FeedEvent event) {
        if (0 == event.eventType) {
            selectNewFeedTab();
        }
    }
}
