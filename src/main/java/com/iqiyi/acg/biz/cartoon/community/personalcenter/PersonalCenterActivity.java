/*
 * Shows one user's community profile page: header (avatar, name, counts, brief, badges), up to
 * three authored comics and a paged feed list, with follow, edit, publish, like, delete and report
 * actions. onCreate wires the views, creates the presenter and starts the comics load. Each
 * onResume reloads the user info and the first feed page, and pull-to-refresh reloads all three.
 * Feed pages from the presenter are merged with locally cached unpublished feeds and flow through
 * bindFeeds, which owns feedPage and feedsLoading. EventBus FeedEvents and presenter callbacks
 * change the feed list in place between loads.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.resource.ResourceTextUtils;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.community.ComicRouter;
import com.iqiyi.acg.biz.cartoon.follow.CommunityFollowHelper;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.biz.cartoon.view.CustomNestedScrollView;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.PageRefreshListener;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.lightning.detail.ImagePostprocessor;
import com.qualafen.crashreporter.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.video.router.annotation.RouterMap;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

/**
 * 个人中心(准确地说，是用户社区中心)
 */
@RouterMap("iqiyi://router/comic/personal_center")
public class PersonalCenterActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        SwipeRefreshOverScrollLayout.OnRefreshListener, PageRefreshListener, FeedItemListener{
    private static final String TAG = PersonalCenterActivity.class.getSimpleName();
    /**
     * Static, so it lasts for the whole process: once the identification guide has been handled,
     * no later instance of this page shows it again. SharedPreferences carry the same fact across
     * process restarts.
     */
    private static boolean identificationGuideShown = false;//进程内只提示一次

    /**
     * One-way in practice: updateScrollable only changes it while it is false, so once true it
     * stays true for this activity's life.
     */
    private boolean scrollable = false;

    private PersonalCenterSwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private CustomNestedScrollView feedScrollView;
    View mEmptyView;
    private TextView briefText;
    /**
     * Holds the last value given to setBriefExpanded. true means the brief is cut to one line with
     * the shadow layer shown, not that it is fully open.
     */
    private boolean briefExpanded;
    private boolean briefOverflows; // 简介是否超出折叠限制
    private FeedPublishButton publishButton;
    private View briefShadowLayer;
    /**
     * Value read from the "COMMUNITY_IS_FIRST_IN_PUBLISH" preference in setupPublishGuide. It is
     * only forwarded to the publish button when true.
     */
    private boolean firstInPublish;

    private MaxHeightRecyclerView feedsRecycler;
    private PersonalFeedAdapter feedAdapter;

    private RecyclerView compositionsRecycler;
    private AuthorCompositionsAdapter compositionsAdapter;

    private TextView feedsCountText, compositionsCountText;
    private ViewGroup compositionMoreView;

    /**
     * 用户头像
     */
    private SimpleDraweeView avatarImage;
    /**
     * 背景图
     */
    private SimpleDraweeView pagerImage;
    /**
     * 昵称
     */
    private TextView mUserName;
    /**
     * 性别图标
     */
    private ImageView genderIcon;
    /**
     * 用户等级图标
     */
    private ImageView levelIcon;
    /**
     * 月度会员图标
     */
    private ImageView funIcon;
    /**
     * 会员图标所在区域
     */
    private View userFunView;

    /**
     * 关注数量
     */
    private TextView followingsText;
    /**
     * 粉丝数量
     */
    private TextView followersText;
    /**
     * 关注数量整块区域
     */
    private ViewGroup followingsRegion;
    /**
     * 粉丝数量整块区域
     */
    private ViewGroup followersRegion;
    /**
     * 已投作品区域
     */
    private ViewGroup compositionRegion;
    /**
     * 动态内容
     */
    private ViewGroup feedRegion;
    /**
     * 简介
     */
    private ViewGroup briefContainer;
    /**
     * 功能按钮
     */
    private PersonalCenterFuncButtom funButton;
    /**
     * 认证用户相关区域容器
     */
    private ViewGroup identificationContainer;
    /**
     * 用户认证说明
     */
    private TextView identificationDesc;
    /**
     * 新功能导引条，用于提示认证功能
     */
    private View identificationGuide;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户信息
     */
    private AcgUserInfo userInfo;

    /**
     * Index of the last feed page bound. It starts at -1 so the first request asks for page 0. A
     * refresh resets it to -1, and bindFeeds increments it only when it gets a non-null bean.
     */
    private int feedPage = -1;
    /**
     * Set just before a feed request and cleared at the end of bindFeeds. While it is true,
     * loadMoreFeeds is skipped, but a refresh still goes ahead.
     */
    private boolean feedsLoading = false;

    private PersonalCenterPresenter presenter;
    private CommunityFollowHelper.FollowCallback<CommunityServerBean> followCallback;
    private Disposable comicsDisposable, feedsDisposable;
    private FrameLayout feedEmptyHolder;
    private ImageButton backButton;
    /**
     * Start of the stay timer, taken in onCreate. It is never reset, so mTotalTime measures from
     * creation to the latest onPause.
     */
    private long mStartTime;
    private long mTotalTime;
    /**
     * Set when the user leaves to publish. The next onResume shows the refresh spinner once and
     * clears it.
     */
    private boolean pendingRefresh = false;
    private int compositionColumns;
    /**
     * Also set on publish. The next onResume then expands the app bar and clears the feed adapter
     * after starting the reload.
     */
    private boolean feedsReset = false;
    /**
     * Subscription of the in-flight server delete. While it is live, further delete confirmations
     * return early, so only one delete runs at a time.
     */
    private Disposable deleteDisposable;

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Returns the same presenter field as getFeedPresenter, which is null until onCreate has
        // created it.
        return getFeedPresenter();
    }

    private void sendFeedPingback(String bstp, String rseat) {
        // All click pingbacks from this page use the "usercenter" page name. Only the block and
        // seat values vary, for example "2100104" with "pic_click".
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "usercenter", bstp, rseat, null);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    public void sendStayPingback(long totalTime)
    {
        // Sends the stay time in whole seconds using integer division. For example, 65432 ms
        // becomes "65" under key "mtm".
        Map<String, String> pingbacks = new HashMap<>();
        pingbacks.put("zdy", "communitytm");
        pingbacks.put("mtm", String.valueOf(totalTime / 1000));
        pingbacks.put("rpage", "usercenter");

        PingbackSender.sendCustomizedPingback(pingbacks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //在setContentView之前设置状态栏
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        super.onCreate(savedInstanceState);

        mStartTime = System.currentTimeMillis();

        Intent intent = getIntent();
        // The target user comes from the "user_id" extra, falling back to "clickParam" when that
        // is empty. It may still end up null, which isOtherUser then treats as another user.
        userId = intent.getStringExtra("user_id");
        if (TextUtils.isEmpty(userId)) {
            userId = intent.getStringExtra("clickParam");
        }
        setContentView(R.layout.activity_personal_center);

        //设置顶部高度
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        ViewGroup statusStub = findViewById(R.id.status_stub);
        ViewGroup.LayoutParams lp = statusStub.getLayoutParams();
        // The cast requires status_stub's parent to be a RelativeLayout. Any other parent type
        // throws ClassCastException here, and the same holds for the info panel below.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;

        lp2.height = statusBarHeight;
        statusStub.setLayoutParams(lp2);

        View infoPanel = findViewById(R.id.personal_info_panel_top_holder);
        lp = infoPanel.getLayoutParams();
        lp2 = (RelativeLayout.LayoutParams) lp;
        // The info panel keeps its layout height and adds the status bar height on top. The header
        // content therefore still starts below the translucent status bar.
        lp2.height += statusBarHeight;
        infoPanel.setLayoutParams(lp2);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_content);
        // The collapsed toolbar keeps room for the action bar plus the status bar, so collapsing
        // never slides the bar under the status bar.
        collapsingToolbar.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height) + DensityUtils.getStatusBarHeight(this));

        loadingView = findViewById(R.id.loadingView);
        // Top padding keeps the loading and error content below the status bar. showLoadError
        // later swaps the error listener set below.
        loadingView.setPadding(0, statusBarHeight, 0, 0);

        loadingView.setErrorListener(v -> {
            if (NetworkUtils.isNetAvailable(getApplicationContext())) {
                retry();
            } else {
                ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });

        pagerImage = findViewById(R.id.pager_img);

        swipeRefreshLayout = findViewById(R.id.swipe_layout);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        swipeRefreshLayout.setReferer(appBarLayout);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is handled by onRefresh. The spinner offsets are raw pixel values, not
        // dp.
        swipeRefreshLayout.setProgressViewOffset(false, 20, 200);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1cdd74"));

        avatarImage = findViewById(R.id.avatar);

        userFunView = findViewById(R.id.user_fun_view);
        mUserName = findViewById(R.id.name);
        // Clamped at 0 so a screen narrower than the title margins never produces a negative max
        // width.
        int maxNameWidth = Math.max(DensityUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelSize(R.dimen.personal_center_action_title_margins_total), 0);
        mUserName.setMaxWidth(maxNameWidth);

        genderIcon = findViewById(R.id.icon_user_gender);
        levelIcon = findViewById(R.id.icon_user_level);
        levelIcon.setOnClickListener(this);

        funIcon = findViewById(R.id.icon_user_fun);
        funIcon.setOnClickListener(this);

        followingsText = findViewById(R.id.followings);
        followersText = findViewById(R.id.followers);

        followingsRegion = findViewById(R.id.followings_region);
        followingsRegion.setOnClickListener(this);

        followersRegion = findViewById(R.id.followers_region);
        followersRegion.setOnClickListener(this);

        briefText = findViewById(R.id.brief);
        briefContainer = findViewById(R.id.brief_container);
        briefContainer.setOnClickListener(this);

        funButton = findViewById(R.id.func_btn);
        funButton.setOnClickListener(this);

        //设置我的关注按钮的模式
        if (isOtherUser()) {
            funButton.setMode(0);
        } else {
            funButton.setMode(1);
        }

        publishButton = findViewById(R.id.publish_btn);
        feedScrollView = findViewById(R.id.feed_scroll_view);
        // The publish button, its scroll animation and the first-use guide only exist on one's own
        // profile.
        if (isOtherUser()) {
            publishButton.setVisibility(View.GONE);
        } else {
            publishButton.setOnClickListener(v -> {
                logPublishClick();
                // Publishing is refused while three or more cached feeds are still unsuccessful.
                // The count comes from the feed cache manager.
                if (getUnsuccessFeedCount() >= 3) {
                    ToastUtils2.defaultToast(this, "还有动态在等待处理哦");
                    return;
                }
                // Both flags are consumed in onResume after the publish screen returns. Together
                // they make the page show the spinner, expand the header and rebuild the feed list
                // from page 0.
                feedsReset = true;
                pendingRefresh = true;
                //标注
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "usercenter", "2100103", "user_addfeed", null);
                ComicRouter.toPublishFeed(this);
            });

            feedScrollView.addScrollListener(new CustomNestedScrollView.OnScrollListener() {
                @Override
                public void onScrollStart() {
                    publishButton.onScrollStart();
                }

                @Override
                public void onScrollFinish() {
                    publishButton.onScrollFinish();
                }
            });

            setupPublishGuide();
        }

        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        briefShadowLayer = findViewById(R.id.brief_shadow_layer);
        briefShadowLayer.setOnClickListener(this);

        compositionMoreView = findViewById(R.id.composition_more);
        compositionMoreView.setOnClickListener(this);

        // The adapter receives this value from getItemWidth. The grid itself is fixed at three
        // spans, which matches bindComics showing at most three comics.
        compositionColumns = AuthorCompositionsAdapter.getItemWidth(this);

        compositionRegion = findViewById(R.id.composition_region);
        compositionsCountText = findViewById(R.id.title_compositions_count);
        compositionsRecycler = findViewById(R.id.recycler_compositions);
        compositionsAdapter = new AuthorCompositionsAdapter(compositionColumns);
        compositionsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        compositionsRecycler.setAdapter(compositionsAdapter);
        // Three spans with the adapter's item margin, and a second margin of 0 dp.
        FixedMarginItemOffsetDecoration itemDecoration = new FixedMarginItemOffsetDecoration(
                3, AuthorCompositionsAdapter.getItemMargin(this), DensityUtils.dip2px(this, 0));
        compositionsRecycler.addItemDecoration(itemDecoration);
        compositionRegion.setVisibility(View.GONE);

        feedRegion = findViewById(R.id.feed_region);
        feedsRecycler = findViewById(R.id.recycler_feeds);
        ((DefaultItemAnimator)feedsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        feedsCountText = findViewById(R.id.title_feeds_count);
        feedAdapter = new PersonalFeedAdapter();
        feedAdapter.setFooterThreshold(0);
        feedAdapter.setOnFeedItemListener(this);
        LinearLayoutManager feedLayoutManager = new LinearLayoutManager(this);
        feedsRecycler.setLayoutManager(feedLayoutManager);
        feedsRecycler.setAdapter(feedAdapter);
        // Capped to the screen height minus status bar and action bar. setScrollable gives
        // feedRegion the same height once content exists.
        feedsRecycler.setMaxHeight(
                DensityUtils.getScreenHeight(this)
                        - DensityUtils.getStatusBarHeight(this)
                        - getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height));
        // Load-more is triggered by the scroll listener. loadMoreFeeds still checks loading state,
        // the no-more flag and network before requesting.
        feedsRecycler.addOnScrollListener(new FeedOnScrollListener(feedLayoutManager) {
            @Override
            public void onLoadMore() {
                loadMoreFeeds();
            }
        });

        feedEmptyHolder = findViewById(R.id.feed_empty_holder);

        identificationContainer = findViewById(R.id.identification_container);
        identificationContainer.setOnClickListener(this);

        identificationDesc = findViewById(R.id.identification_desc);

        identificationGuide = findViewById(R.id.identification_guide);
        identificationGuide.setOnClickListener(this);

        // The presenter must exist before the first load below and before onResume, because every
        // load goes through it.
        presenter = new PersonalCenterPresenter(this);
        presenter.attach(this);

        //标注
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, "usercenter", null, null, null);

        // Only comics are requested at creation. User info and the first feed page are loaded in
        // onResume, which always follows onCreate.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            loadingView.setLoadType(0);
            loadComics();
        } else {
            showLoadError();
        }

        // Registered last and unregistered in onDestroy. FeedEvents therefore reach onFeedCallback
        // only after every view field is set.
        EventBus.getDefault().register(this);
    }

    private void setupPublishGuide() {
        // Reads the preference with a default of true and writes false the first time. As a
        // result, the button is told about first use only once per install.
        firstInPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (firstInPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            publishButton.setIsFirstInPublish(firstInPublish);
        }
    }

    private void retry() {
        // Retry is a full refresh: user info with forced error display, feeds from page 0, and
        // comics.
        onRefresh();
    }

    private int getUnsuccessFeedCount() {
        // The cache manager result is cast straight to int, so it must be a non-null integer.
        return (int) March.createRequest("ACG_FEED_CACHE_MANAGER", this, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The identification guide never survives leaving and returning to the page.
        hideGuide();

        // Without network, nothing reloads here and the current content stays as it is.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            if (pendingRefresh) {
                swipeRefreshLayout.setRefreshing(true);
                pendingRefresh = false;
            }
            // Passing false means that a failed reload keeps already bound user info instead of
            // switching to the error page.
            loadUserInfo(false);
            loadFeeds(true);
            // removeAll runs after loadFeeds(true) has started. The reset bind for page 0 replaces
            // the adapter content with setFeeds either way.
            if (feedsReset) {
                //展开顶部区域并清空列表
                AppBarLayout appBarLayout = findViewById(R.id.app_bar);
                appBarLayout.setExpanded(true);
                feedAdapter.removeAll();
                feedsReset = false;
            }
        }
    }

    /**
     * 加载用户信息
     * @param forceUpdate 加载失败时即使已有用户信息也显示错误页
     */
    private void loadUserInfo(boolean forceUpdate){
        // Only the third user-info argument of onSuccess is stored and bound. Both callbacks stop
        // the refresh spinner and return early if the activity is finishing.
        UserManager.requestUserInfo(userId, new UserInfoCallback(){
            @Override
            public void onSuccess(boolean b, AcgUserInfo acgUserInfo, AcgUserInfo acgUserInfo1) {
                if (isFinishing()) return;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                userInfo = acgUserInfo1;
                bindUserInfo(acgUserInfo1);
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing()) return;
                // 没请求成功
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The error page appears only when nothing has been bound yet or the caller forced
                // it (onRefresh). bindUserInfo(null) changes no view.
                if(userInfo == null || forceUpdate) {
                    bindUserInfo(null);
                    showLoadError();
                }
            }
        });
    }

    private void showLoadError(){
        loadingView.setLoadType(2);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setBtnBackOnClickListener(v -> onBackPressed());
        // This replaces the listener set in onCreate. From here on, the error button reloads the
        // user info, feeds and comics.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetAvailable(getApplicationContext())){
                    loadingView.setLoadType(0);
                    retry();
                }else {
                    ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Applies the scroll flags only when the value actually changes. When switching on, it also
     * pins feedRegion to the visible height below the action bar, so the feed list scrolls inside
     * a fixed area.
     */
    private synchronized void setScrollable(boolean scrollable) {
        if (scrollable != this.scrollable) {
            CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_content);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // Flags 3 and 0 are plain AppBarLayout scroll-flag values. 0 keeps the header from
            // collapsing while there is no content.
            int flag = scrollable ? 3 : 0;
            params.setScrollFlags(flag);
            collapsingToolbar.setLayoutParams(params);
            if (scrollable && feedRegion != null) {
                ViewGroup.LayoutParams params1 = feedRegion.getLayoutParams();
                params1.height = DensityUtils.getScreenHeight(this) - DensityUtils.getStatusBarHeight(this)
                        - getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height);
                feedRegion.setLayoutParams(params1);
            }

            this.scrollable = scrollable;
        }
    }


    private void bindUserInfo(AcgUserInfo info) {
        // A null info changes nothing. Every field below is updated only from a non-null record.
        if (isFinishing()) return;

        if (info != null) {
            avatarImage.setImageURI(info.icon);
            mUserName.setText(info.name);
            followingsText.setText(formatCount(info.followCount));
            followersText.setText(formatCount(info.fansCount));

            //加入月度VIP处理
            if(info.monthlyMember){
                funIcon.setImageResource(R.drawable.mine_vip_member);
                funIcon.setVisibility(View.VISIBLE);
                userFunView.setVisibility(View.VISIBLE);
            }

            //用户等级设置
            if(info.userLevel >= 0 && info.userLevel < 16) {
                levelIcon.setImageLevel(info.userLevel);
                levelIcon.setVisibility(View.VISIBLE);
            }

            // 处理认证用户
            if ((info.userComicType & 2) > 0) {
                showIdentificationGuide();
                if (TextUtils.isEmpty(info.talentDesc)) {
                    identificationDesc.setText(R.string.identificaion_default_desc);
                } else {
                    identificationDesc.setText(info.talentDesc);
                }
                identificationContainer.setVisibility(View.VISIBLE);
            } else {
                identificationContainer.setVisibility(View.GONE);
            }

            //其他设置
            String detailDesc = TextUtils.isEmpty(info.selfDesc) ? getResources().getString(R.string.personal_center_user_default_desc) : info.selfDesc;
            briefText.setText(detailDesc);

            // Gender 0 selects the female icon. Every other value, including unknown ones, selects
            // the male icon.
            if(info.gender == 0) {
                genderIcon.setImageResource(R.drawable.icon_female);
            } else {
                genderIcon.setImageResource(R.drawable.icon_male);
            }

            // The overflow check runs right after setText and uses whatever layout the TextView
            // holds now. If the brief overflows, it starts cut to one line with the shadow shown.
            briefOverflows = isTextEllipsized(briefText);
            setBriefExpanded(briefOverflows);

            // Other users get mode 3 or 2 from isFollowed. onClick maps mode 3 to unfollow and 2
            // to follow, and the owner gets mode 1 (edit profile).
            if (isOtherUser()) {
                if (info.isFollowed) {
                    funButton.setMode(3);
                } else {
                    funButton.setMode(2);
                }
            } else {
                funButton.setMode(1);
            }

            // The background reuses the avatar URL, so a new avatar also changes the header
            // background.
            loadBackgroundImage(info.icon);
        }
    }


    private void loadBackgroundImage(String url) {
        // The request is rebuilt through ImageRequestBuilder to attach ImagePostprocessor, which
        // changes the bitmap before display. Passing the old controller lets Fresco reuse it.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(false);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setPostprocessor(new ImagePostprocessor());
        AbstractDraweeController controller = controllerBuilder.setImageRequest(requestBuilder.build())
                .setOldController(pagerImage.getController()).build();

        pagerImage.setController(controller);
    }

    private synchronized void updateScrollable() {
        // Evaluated only while not yet scrollable. As soon as either list has an item the header
        // becomes collapsible. With both empty, setScrollable(false) is a no-op.
        if (!scrollable) {
            int comicCount = compositionsAdapter != null ? compositionsAdapter.getComicCount() : 0;
            int feedCount = feedAdapter != null ? feedAdapter.getFeedCount() : 0;
            if (feedCount > 0 || comicCount > 0) {
                setScrollable(true);
            } else {
                setScrollable(false);
            }
        }
    }


    private void setBriefExpanded(boolean expanded) {
        // true limits the brief to one line and shows the shadow overlay. false hides the shadow
        // and allows up to four lines.
        if (expanded) {
            briefShadowLayer.setVisibility(View.VISIBLE);
            briefText.setMaxLines(1);
        } else {
            briefShadowLayer.setVisibility(View.GONE);
            briefText.setMaxLines(4);
        }

        this.briefExpanded = expanded;
    }

    private void toggleBrief() {
        // Taps on a brief that did not overflow at bind time are ignored, so it keeps its
        // four-line limit.
        if (briefOverflows) {
            setBriefExpanded(!briefExpanded);
        }
    }

    /**
     * 单独加载用户的作品
     */
    private void loadComics(){
        // Disposing the previous subscription means that a refresh during a slow load binds only
        // the newest result.
        if(comicsDisposable != null && !comicsDisposable.isDisposed()){
            comicsDisposable.dispose();
        }

        // Asks for up to 100 comics starting at offset 0 for this user. On failure,
        // bindComics(null) just updates scrollability and leaves the composition region as it was.
        comicsDisposable = presenter.requestComics(userId, 100, 0)
                .f(Schedulers.aRd())
                .e(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onComicsLoaded((ComicList)o);
                    }

                    void onComicsLoaded(ComicList comics)throws Exception{
                        bindComics(comics);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        bindComics(null);
                    }
                });
    }

    private void bindComics(ComicList comics) {
        if (isFinishing()) return;

        if (comics != null) {
            // The count text shows the full number returned while only three cards are added. For
            // example, 7 comics add the first three, show the "more" link and display "(7)".
            if (comics.comics.size() > 0) {
                List<ComicList.Comic> displayComics;
                if (comics.comics.size() > 3) {
                    // subList is a view over the first three entries of the returned list, not a
                    // copy.
                    displayComics = comics.comics.subList(0, 3);
                    compositionMoreView.setVisibility(View.VISIBLE);
                } else {
                    displayComics = comics.comics;
                }
                compositionsAdapter.addComics(displayComics);
                compositionRegion.setVisibility(View.VISIBLE);
            }
            compositionsCountText.setText("(" + comics.comics.size() + ")");
        }

        updateScrollable();
    }

    private synchronized void loadFeeds(boolean refresh) {
        // Load-more calls are dropped while a load is running. A refresh is not dropped and
        // cancels the running request instead.
        if(feedsLoading && !refresh){
            // 防止同时读更多，会导致读两次更多；不加refresh的条件会导致刷新或者进入页面加载失败
            return;
        }

        if (feedsDisposable != null && !feedsDisposable.isDisposed()) {
            feedsDisposable.dispose();
        }

        // A refresh starts over from page 0. Example: feedPage -1 gives page 0; after that bind
        // feedPage is 0 and the next load-more asks for page 1.
        if (refresh) {
            feedPage = -1;
        }
        feedsLoading = true;
        // Pages hold 20 feeds. The mapping function below runs on every result before it reaches
        // bindFeeds.
        feedsDisposable = presenter.requestFeeds(userId, 20, feedPage + 1)
                .d(new Function() {
                    @Override
                    public Object apply(Object result) throws Exception {
                        return mergeCachedFeeds(result);
                    }

                    private PersonalFeedBean mergeCachedFeeds(Object result) throws Exception {
                        PersonalFeedBean feedsBean = (PersonalFeedBean) result;
                        // A null bean or null feed list passes through unchanged. bindFeeds then
                        // treats a null bean as "no feeds" on refresh. Cached feeds are merged
                        // only into the first page of a refresh.
                        if (refresh && feedsBean != null && feedsBean.feeds != null) {
                            // Any cached feed whose feedId equals a server feed's id is dropped,
                            // and the rest are put in front. Example: cached [5, 9] and server [9,
                            // 7] give [5, 9, 7].
                            List<FeedModel> cachedFeeds = getCachedFeeds();
                            if (cachedFeeds != null) {
                                for (Iterator<FeedModel> it = cachedFeeds.iterator(); it.hasNext();) {
                                    FeedModel cachedFeed = it.next();
                                    if (cachedFeed == null) continue;
                                    for (FeedModel feed : feedsBean.feeds) {
                                        if (feed != null && feed.feedId == cachedFeed.feedId) {
                                            it.remove();
                                        }
                                    }
                                }
                                // Cached feeds stay at the top in cache order, ahead of the server
                                // page.
                                feedsBean.feeds.addAll(0, cachedFeeds);
                            }
                        }
                        return feedsBean;
                    }
                })
        .f(Schedulers.aRd())
        .e(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onFeedsLoaded((PersonalFeedBean)o);
            }

            void onFeedsLoaded(PersonalFeedBean feedBean)throws Exception{
                bindFeeds(refresh, feedBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure, cached feeds still show as a single final page (isEnd true), which
                // stops further load-more. With no cache, a null bean goes to bindFeeds.
                List<FeedModel> cachedFeeds = getCachedFeeds();
                boolean loadCache = cachedFeeds != null && cachedFeeds.size() > 0;
                if (loadCache) {
                    PersonalFeedBean pending = new PersonalFeedBean();
                    // The cache is fetched a second time here, and this second list is the one
                    // bound.
                    pending.feeds = getCachedFeeds();
                    pending.isEnd = true;
                    pending.total = pending.feeds.size();
                    bindFeeds(refresh, pending);
                } else {
                    bindFeeds(refresh, null);
                }

            }
        });
    }

    List<FeedModel> getCachedFeeds() {
        // Unchecked cast of the cache manager result to a feed list.
        return (List<FeedModel>) March.createRequest("ACG_FEED_CACHE_MANAGER", this, "ACTION_GET_CACHE_LIST").build().execute();
    }

    private synchronized void loadMoreFeeds() {
        if (isFinishing()) return;

        //防止同时读更多，会导致读两次更多
        if(!feedsLoading && !feedAdapter.isNoMore() && NetworkUtils2.isNetworkAvailable(this)){
            loadFeeds(false);
        }
    }

    private synchronized void bindFeeds(boolean reset, PersonalFeedBean feeds) {
        if (isFinishing()) return;

        // A null bean on reset clears the list, shows the empty view and updates the count. A null
        // bean on load-more changes only the loading flag, so feedPage stays and the same page is
        // requested again.
        if (feeds == null) {
            if (reset) {
                feedAdapter.setFeeds(null);
                showFeedsEmpty();
                feedsCountText.setText("(" + feedAdapter.countPendingFeeds() + ")");
            }
        } else {
            if (reset) {
                feedAdapter.setFeeds(feeds.feeds);
                showFeedsList();
            } else {
                feedAdapter.appendFeeds(feeds.feeds);
            }

            // The last page marks the adapter as having no more. The empty view itself appears
            // only if the adapter holds no feed.
            if (feeds.isEnd) {
                showFeedsEmpty();
            }

            // The bracketed feed count shows the adapter's countPendingFeeds value, not the page's
            // total field.
            feedsCountText.setText("(" + feedAdapter.countPendingFeeds() + ")");

            // Counts bound pages, including cache-only fallbacks and the single-feed bind from
            // onFeedCallback.
            feedPage ++;
        }

        if(feedRegion != null) {
            if (feedRegion.getVisibility() != View.VISIBLE) {
                feedRegion.setVisibility(View.VISIBLE);
            }
        }

        // Cleared here at the end, so any path that binds re-enables load-more. An early return
        // for a finishing activity leaves it set.
        feedsLoading = false;
        updateScrollable();
    }

    private void showFeedsList() {
        if (feedAdapter != null) {
            int count = feedAdapter.getFeedCount();
            if (count > 0) {
                // Swaps the empty holder for the list only when the adapter has feeds and the list
                // is hidden. An empty reset leaves the visibility to showFeedsEmpty.
                if (feedsRecycler.getVisibility() != View.VISIBLE) {
                    feedEmptyHolder.setVisibility(View.GONE);
                    feedsRecycler.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showFeedsEmpty() {
        feedAdapter.setNoMore(true);
        showEmptyView();
    }

    private void showEmptyView() {
        // Acts only when the adapter is empty. The empty layout is inflated once into the holder
        // and reused afterwards.
        if(feedAdapter.getFeedCount() < 1){
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(this).inflate(R.layout.loading_layout_empty, feedEmptyHolder, false);
                mEmptyView.setVisibility(View.VISIBLE);
                feedEmptyHolder.addView(mEmptyView);
            }

            // After 100 ms the holder is shown and sized to feedRegion's measured height, so the
            // empty view fills the feed area. The guard covers the activity finishing during the
            // delay.
            feedEmptyHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(feedEmptyHolder != null && feedRegion != null && !isFinishing()) {
                        feedEmptyHolder.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = feedEmptyHolder.getLayoutParams();
                        params.height = feedRegion.getMeasuredHeight();
                        feedEmptyHolder.setLayoutParams(params);
                    }
                }
            }, 100);

            feedsRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Overwritten on every pause, so the value sent in onDestroy is the time from creation to
        // the last pause.
        mTotalTime = System.currentTimeMillis() - mStartTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first stops FeedEvents from reaching views during teardown.
        EventBus.getDefault().unregister(this);

        sendStayPingback(mTotalTime);

        if (feedsDisposable != null && !feedsDisposable.isDisposed()) {
            feedsDisposable.dispose();
        }

        if (comicsDisposable != null && !comicsDisposable.isDisposed()) {
            comicsDisposable.dispose();
        }

        // Dropping the follow callback reference lets a late follow result no longer hold the
        // activity through this field.
        followCallback = null;
        presenter.onDestroy();
        // Releases task-trigger subscriptions registered under the same class-name key that
        // onFollowSuccess uses.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(PersonalCenterActivity.class.getSimpleName());
    }

    private String formatCount(long count) {
        // Chinese units with one truncated decimal. Examples: 9999 gives "9999", 10500 gives "1万"
        // (remainder 500 < 1000), 12345 gives "1.2万", and 123456789 gives "1.2亿".
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            if ((count % 10000) < 1000) {
                return String.valueOf(count / 10000) + "万";
            } else {
                return String.valueOf(count / 10000) + "." + String.valueOf((count % 10000) / 1000) + "万";
            }
        } else {
            if ((count % 100000000) < 10000000) {
                return String.valueOf(count / 100000000) + "亿";
            } else {
                return String.valueOf(count / 100000000) + "." + String.valueOf((count % 100000000) / 10000000) + "亿";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the stored fields. Views not listed, such as the
        // publish button with its own listener, never reach these branches.
        if (v == followersRegion) {
            sendFeedPingback("2100101", "fanscount");
            ComicRouter.toFollowList(this, userId, true);
        } else if (v == followingsRegion) {
            sendFeedPingback("2100101", "followcount");
            ComicRouter.toFollowList(this, userId, false);
        } else if (v == funButton){
            // The action depends on the current button mode. Following requires login and
            // otherwise opens the login flow; unfollowing goes through a confirmation dialog
            // first.
            if (funButton.getMode() == 1) {
                sendFeedPingback("2100101", "user_edit");
                ComicRouter.toEditProfile(this);
            } else if (funButton.getMode() == 2) {
                sendFeedPingback("2100101", "user_addfollow");
                if(UserManager.isLogin()) {
                    follow();
                } else {
                    LoginHelper.userLogin(this);
                }
            } else if (funButton.getMode() == 3) {
                sendFeedPingback("2100101", "user_unfollow");
                confirmUnfollow();
            }
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == briefShadowLayer || v == briefContainer) {
            sendFeedPingback("2100101", "userinfo");
            toggleBrief();
        } else if (v == compositionMoreView) {
            sendFeedPingback("2100102", "moreworks");
            ComicRouter.toAuthorWorks(this, userId);
        } else if (v == funIcon) {
            // The VIP icon routes to the purchase target with no pingback, unlike the other
            // branches.
            Router.route(this, "comicvip_buy", null);
        } else if (v == levelIcon) {
            sendFeedPingback("2100101", "user_level");
            ComicNavigator.toUserLevel(this);
        } else if (v == identificationContainer) {
            sendFeedPingback("2100101", "user_ainfo");
            // 跳转到认证页面
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            Router.route(this, "TARGET_RN_MINE_AUTH", bundle);
        } else if (v == identificationGuide) {
            hideGuide();
        }
    }

    /**
     * 是否是其他用户
     */
    private boolean isOtherUser(){
        // Returns true when nobody is logged in, when userId is null, or when the ids differ. Only
        // an exact match with the logged-in id counts as the own profile.
        return !(UserManager.getUserId() != null && UserManager.getUserId().equals(userId));
    }

    /**
     * 关注用户
     */
    private void follow(){
        LogUtils.d(TAG, "follow");

        // The callback is kept in a field so onDestroy can drop it. A success sends the
        // "followdone" pingback before the UI update.
        followCallback = new CommunityFollowHelper.FollowCallback<CommunityServerBean>() {
            @Override
            public void onSuccess(CommunityServerBean serverBean) {
                PingbackSender.sendCustomizedPingback("usercenter", "", "", "", "followdone", null, null, null);
                onFollowSuccess(serverBean);
            }

            @Override
            public void onError(String msg) {
                onFollowError(msg);
            }
        };
        CommunityFollowHelper.follow(userId, followCallback);
    }

    private void onFollowSuccess(CommunityServerBean serverBean){
        if(isFinishing()) return;

        // The behavior callback warns with a toast only when the follow-user behavior reports
        // false. A successful task trigger shows nothing here.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                PersonalCenterActivity.class.getSimpleName(),
                "BEHAVIOR_FOLLOW_USER",
                new AcgRouterUtils.BehaviorCallback() {
                    @Override
                    public void onBehaviorTriggered(String taskName, String behavior, boolean result) {
                        //结果为false且为关注用户行为时对用户进行提示
                        if (!result && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behavior)) {
                            ToastUtils2.showToast(PersonalCenterActivity.this, "捕获大大一枚~", 1000);
                        }
                    }
                });

        // Switches the button to mode 3 so the next tap offers unfollow, without reloading user
        // info.
        funButton.setMode(3);
    }

    private void onFollowError(String msg){
        if(!isFinishing()) {
            ToastUtils2.showToast(this, msg, 1000);
        }
    }

    private void confirmUnfollow() {
        // Uses the String-button overload. The unfollow request runs only from the positive
        // button, and its callback is not stored.
        showConfirmDialog(this, R.string.community_unfollow_user_confirm,
                "取消关注", "再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommunityFollowHelper.unfollow(userId, new CommunityFollowHelper.FollowCallback<CommunityServerBean>() {
                            @Override
                            public void onSuccess(CommunityServerBean serverBean) {
                                PingbackSender.sendCustomizedPingback("usercenter", "", "", "", "unfollowdone", null, null, null);
                                onUnfollowSuccess(serverBean);
                            }

                            @Override
                            public void onError(String msg) {
                                onUnfollowError(msg);
                            }
                        });
                    }
                });
    }

    private void onUnfollowSuccess(CommunityServerBean serverBean){
        if(isFinishing()) return;

        // Back to mode 2, so the next tap follows again.
        funButton.setMode(2);
    }

    private void onUnfollowError(String msg){
        // Unfollow errors are only logged. The button stays in mode 3.
        LogUtils.log(msg);
    }

    private void showIdentificationGuide() {
        // Only for other users and once per process. The persisted flag also suppresses the guide
        // after restarts, and both flags are set before the guide hides.
        if (isOtherUser() && !identificationGuideShown) {
            boolean shown = SharedPreferencesHelper.getInstance(this).getBooleanValue("personal_center_iden_guide_shown", false);
            if (shown) {
                // 用户已经提示过了
                identificationGuideShown = true;
                return;
            }

            // 首次显示
            showGuideTemporarily();
            identificationGuideShown = true;
            SharedPreferencesHelper.getInstance(this).putBooleanValue("personal_center_iden_guide_shown", true);
        }
    }

    private void showGuideTemporarily() {
        identificationGuide.setVisibility(View.VISIBLE);
        // The guide hides itself after 5 seconds. Tapping it or resuming the page hides it
        // earlier.
        identificationGuide.postDelayed(this::hideGuide, 5000);
    }

    private void hideGuide() {
        identificationGuide.setVisibility(View.GONE);
    }

    private void showConfirmDialog(Activity activity, int message, String okText, String cancelText,
                                   View.OnClickListener onOk) {
        // The positive button dismisses the dialog before running onOk, and the negative button
        // only dismisses.
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setPositiveButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
        dialog.setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showConfirmDialog(Activity activity, @StringRes int message, @StringRes int okText, @StringRes int cancelText,
                                   View.OnClickListener onOk) {
        // Same behavior as the String overload, but message and button labels are string
        // resources.
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setPositiveButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
        dialog.setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 判断 TextView 的行数是否超出了 maxLines 限制。
     *
     * @param tv TextView
     * @return true:超出了限制
     */
    private boolean isTextEllipsized(TextView tv) {
        boolean isEllipsized = false;
        if (null != tv) {
            Layout layout = tv.getLayout();
            // Returns false when the TextView has no layout yet, even for long text. The
            // comparison uses the current maxLines, so the result depends on the limit set before
            // the call.
            if (layout != null && layout.getLineCount() > tv.getMaxLines()) {
                isEllipsized = true;
            }
        }
        return isEllipsized;
    }

    @Override
    public void onRefresh() {
        // Without network only a toast appears and the spinner stops. Otherwise all three sources
        // reload, with forced error display for user info.
        if(!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils2.defaultToast(this, "网络异常，请稍后重试");
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else{
            loadUserInfo(true);
            loadFeeds(true);
            loadComics();
        }
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> contents, int contentPosition, String sourceName) {
        sendFeedPingback("2100104", "pic_click");
        Bundle bundle = new Bundle();
        // The browser receives the tapped position, the source name as the feed id and the full
        // content list. putParcelableArrayList requires an ArrayList, hence the copy.
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", contentPosition);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", sourceName);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(contents));
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public void onShareClick(@NonNull String url) {
    }

    @Override
    public void onShareSuccess(@NonNull String feedid) {
    }

    @Override
    public void onFeedClick(@NonNull String id, long postTime) {
        sendFeedPingback("2100104", "feedlist_detail");
        presenter.openFeedDetail(this, id, false, false);
    }

    @Override
    public void onMoreClick(@NonNull String id, @NonNull String sourceId, @NonNull String sourceType, @NonNull String showmsg) {
        // Feeds whose source id equals the current user id offer delete; all others offer report.
        if (!TextUtils.isEmpty(presenter.getCurrentUserId()) && presenter.getCurrentUserId().equals(sourceId)) {
            deleteFeed(id, showmsg);
        } else {
            reportFeed(id, sourceId, sourceType, showmsg);
        }
    }

    @Override
    public void onCommentClick(@NonNull String id, long postTime) {
        sendFeedPingback("2100104", "feedlist_comment");
        //单纯的跳转，不做其他处理；
        presenter.openFeedDetail(this, id, true, postTime == 0);
    }

    @Override
    public void onLikeClick(@NonNull String id, @NonNull String sourceId, boolean like) {
        // like is the current state, so the pingback names the action about to happen: true sends
        // "feedlist_unlike".
        if (like) {
            sendFeedPingback("2100104", "feedlist_unlike");
        } else {
            sendFeedPingback("2100104", "feedlist_like");
        }
        // Not logged in means login is started and neither request is sent. Results come back
        // through onLikeSuccess and onUnlikeSuccess.
        if(!UserManager.isLogin()) {
            presenter.toLogin(this);
        } else {
            if (like) {
                presenter.unlikeFeed(id, sourceId);
            } else {
                presenter.likeFeed(id, sourceId);
            }
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        sendFeedPingback("2100104", "feedlist_topic");
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(this, "topic_detail", bundle);
    }

    @Override
    public void onFailedFeedDelete(PrePublishBean bean) {
        //标注失败重试删除
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "usercenter", "2100104", "failfeed_del", null);
        // Runs deleteCachedFeed only after the resource-based confirm dialog's positive button.
        showConfirmDialog(this, R.string.confirm_delete_tip, R.string.delete, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCachedFeed(bean);
            }
        });
    }

    void deleteCachedFeed(PrePublishBean bean) {
        // Posts a FeedEvent of type 3 with the bean, which onFeedCallback here removes by feedId.
        // The cache manager then deletes the entry by id and status.
        EventBus.getDefault().post(new FeedEvent(3, bean));
        March.createRequest("ACG_FEED_CACHE_MANAGER", this, "ACTION_DELETE_CACHE_FEED")
                .putLong("FEED_ID", bean.feedId)
                .putInt("FEED_STATU", bean.getFeedStatu())
                .build()
                .execute();
    }

    @Override
    public void onFailedFeedRetry(String feedId) {
        //标注失败重试
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "usercenter", "2100104", "failfeed_try", null);
    }

    public PersonalCenterPresenter getFeedPresenter() {
        return presenter;
    }

    public void onLikeSuccess(String feedId, long userId) {
        //点赞完成任务
        TaskController.getInstance().triggerTask(getApplicationContext(), TaskType.TASK_LIKE_5_FEEDS);
        feedAdapter.likeFeed(feedId, userId);
    }

    public void onLikeFailed(String feedId, Throwable throwable) {
    }

    public void onUnlikeSuccess(String feedId, long userId) {
        feedAdapter.unlikeFeed(feedId, userId);
    }

    public void onUnlikeFailed(String feedId, Throwable throwable) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCallback(FeedEvent event) {
        // Runs on the main thread. Events without a publish bean are ignored.
        if (event == null || event.publishBean == null || feedAdapter == null) return;

        // Type 0 adds a newly published feed. An empty list gets a reset bind with isEnd true,
        // which also advances feedPage; otherwise the feed is prepended.
        if (event.eventType == 0) {
            if (feedAdapter.getItemCount() == 0) {
                PersonalFeedBean bean = new PersonalFeedBean();
                bean.feeds = new ArrayList<FeedModel>() {{
                    add(event.publishBean.transform());
                }};
                bean.isEnd = true;

                bindFeeds(true, bean);
            } else {
                FeedModel newFeed = event.publishBean.transform();
                feedAdapter.prependFeeds(new ArrayList<FeedModel>() {{
                    add(newFeed);
                }});
            }
        } else if (event.eventType == 1) {
            // Type 1 updates the cached feed's status in place. Status 3 also copies the feed id
            // from the bean. If no feed matches, getFeed's null skips everything.
            int position = feedAdapter.findPrePublishPosition(event.publishBean);
            FeedModel cacheFeed = feedAdapter.getFeed(position);
            if (cacheFeed != null) {
                cacheFeed.feedStatu = event.publishBean.getFeedStatu();
                if (event.publishBean.getFeedStatu() == 3) {
                    cacheFeed.setFeedid(event.publishBean.feedId);
                }
                feedAdapter.notifyItemChanged(position);
                feedsCountText.setText("(" + feedAdapter.countPendingFeeds() + ")");
            }
        } else if (event.eventType == 3) {
            // Type 3 removes by id. When the adapter ends up empty, a null reset bind shows the
            // empty view and the count.
            feedAdapter.removeFeedById(String.valueOf(event.publishBean.feedId));
            if (feedAdapter.getItemCount() <= 0) {
                bindFeeds(true, null);
            }
        }
    }

    private void onFeedDeleted(String feedId) {
        if (isFinishing()) return;
        ToastUtils2.defaultToast(this, R.string.community_feed_delete_mine_success);
        // Long.valueOf requires feedId to be numeric here. After the removal, showEmptyView covers
        // the case of the last feed going away.
        feedAdapter.removeFeed(Long.valueOf(feedId));
        feedsCountText.setText("(" + feedAdapter.countPendingFeeds() + ")");
        showEmptyView();
    }

    private void showDeleteError(String feedId, String errMsg) {
        if (isFinishing()) return;
        ToastUtils2.defaultToast(this, errMsg);
    }

    private void deleteFeed(String feedId, String showMsg) {
        // Not logged in means login is started and no dialog appears. Otherwise an action sheet
        // leads to a confirm dialog before anything is deleted.
        if(!UserManager.isLogin()) {
            presenter.toLogin(this);
        } else {
            AcgCommonDialog.with(this)
                    .setTitle(showMsg)
                    .addItem(R.string.acg_common_dialog_delete, dialog -> {
                        sendFeedPingback("2100104", "feedlist_del");
                        dialog.dismiss();
                        showConfirmDialog(PersonalCenterActivity.this, R.string.confirm_delete_tip, R.string.delete, R.string.cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (deleteDisposable != null && !deleteDisposable.isDisposed()) return;

                                        PrePublishBean bean = new PrePublishBean();
                                        bean.setUploadStatu(3);
                                        // A non-numeric id leaves bean.feedId at its default, and
                                        // the cache delete below then uses that value.
                                        try {
                                            bean.feedId = Long.parseLong(feedId);
                                        } catch (Exception ignored) {
                                        }
                                        // The cached copy is removed first, before the server is
                                        // asked to delete.
                                        deleteCachedFeed(bean);

                                        presenter.deleteFeed(feedId).f(Schedulers.aRd())
                                                .e(AndroidSchedulers.mainThread())
                                                .b(new Observer<FeedModel>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        // Storing the disposable at subscribe time is what
                                                        // makes the guard at the top of the click handler
                                                        // block a second delete.
                                                        deleteDisposable = d;
                                                    }

                                                    @Override
                                                    public void onNext(FeedModel model) {
                                                        onFeedDeleted(feedId);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // ApiException messages are shown as they are. Any
                                                        // other error shows the generic network-error
                                                        // string.
                                                        if (e instanceof ApiException) {
                                                            ApiException msg = (ApiException) e;
                                                            showDeleteError(feedId, msg.getMessage());
                                                        } else {
                                                            showDeleteError(feedId, ResourceTextUtils.getString(PersonalCenterActivity.this, R.string.api_network_error));
                                                        }
                                                        // Disposing after an error or completion re-enables
                                                        // the delete guard.
                                                        RxUtils.dispose(deleteDisposable);
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        RxUtils.dispose(deleteDisposable);
                                                    }
                                                });
                                    }
                                });
                    }).show();
        }
    }

    private void reportFeed(String id, String sourceId, String sourceType, String showMsg) {
        AcgCommonDialog.with(this)
                .setTitle(showMsg)
                .addItem(R.string.acg_common_dialog_report, dialog -> {
                    sendFeedPingback("2100104", "feedlist_rep");
                    dialog.dismiss();
                    // The login check comes after the sheet is dismissed, so a logged-out user
                    // sees the sheet but is sent to login instead of reporting.
                    if(!UserManager.isLogin()) {
                        presenter.toLogin(PersonalCenterActivity.this);
                    } else {
                        presenter.reportFeed(id, sourceId, sourceType);
                    }
                }).show();
    }

    void logPublishClick() {
        // Only logs, with no user-visible effect. The online branch reads indexes 1 and 2, so the
        // cache manager's list must hold at least three entries.
        if (!NetworkUtils.isNetAvailable(this)) {
            LogUtils.e("FeedCacheManager",
                    getClass().getName() + "    click public feed\n网络未连接");
        } else {
            List list = (List) March.createRequest("ACG_FEED_CACHE_MANAGER", this, "ACTION_GET_ALL_CACHE_COUNT")
                    .build().execute();
            LogUtils.e("FeedCacheManager",
                    getClass().getName() + ",click public feed   uploadingCount:" + list.get(1) + "    failCount:"
                    + list.get(2));
        }
    }

}
