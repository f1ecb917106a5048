/*
 * Runs a user profile screen: a collapsible header with the user's info, their compositions,
 * related works and a seed panel, above a pager of cover fragments whose first page holds the
 * feed, comment and like sub-fragments. onCreate wires the views and panels, shows a skeleton and
 * starts the composition, related-works, cloud-config and user-info requests, and onRefresh
 * repeats them. When user info arrives, its user id is copied into mUserId and every panel before
 * the user is bound and a starting tab is chosen. Follow state, feed and like counts and the
 * shared-element index arrive as numbered event codes in onMessageEvent. The seed panel drives a
 * pair of expand and restore animations guarded by mIsInflated, and show and click pingbacks from
 * the fragments pass through two BehaviorSubjects.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PCSnsViewPagerAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonalCoverFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterCommentFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterLikeFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalFeedFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalVideoFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.PersonalCenterViewModel;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.event.EventPayload;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.RelatedWorks;
import com.iqiyi.dataloader.beans.community.UserTag;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.im.ImModuleApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PersonalCenterActivity extends AcgBaseCompatActivity implements
        IAcgView<PersonalCenterPresenter>, SwipeRefreshOverScrollLayout.OnRefreshListener,
        PersonalCenterSwipeRefreshLayout.SwipeDisabledListener, UserProfileHeader.ExpandPanelListener,
        CloudConfigCallback, PersonalCenterActionBar.CollapseListener,
        CompositionsSection.CompositionsListener, RelatedWorksSection.RelatedWorksListener,
        PersonalCenterSeedPanel.SeedClickListener, ItemActionListener,
        PersonalCenterScrollTriggerHolder.ScrollTriggerCallback {
    /**
     * Read in onCreate and onNewIntent; when this extra is empty, the "clickParam" extra is used
     * as the user id instead.
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Read as an int with default -1, and only the value 1 changes behavior: onCreate skips the
     * skeleton, "disable_swipe" auto-expands the seed area, and seed-home navigation finishes this
     * screen instead of routing.
     */
    public static final String EXTRA_SHOW_ANIMATION = "show_animation";
    /**
     * Set true when the expand animation ends and false when the restore's pager animation ends,
     * so animateWholeCoordinateLayout and restoreAnimation each run only from the opposite state.
     */
    private boolean mIsInflated = false;
    /**
     * True from the start of restoreAnimation until its view pager animation ends.
     */
    private boolean mIsRestoring = false;

    /**
     * One-shot flags set by the publish button and cleared by the next connected
     * refreshLayoutInfo: the first shows the refresh spinner, the second expands the app bar.
     */
    private boolean mRequestShowRefreshAnim = false;
    private boolean mRequsetRefresh = false;

    /**
     * Index into mSharedElements for the exit transition, written from finished Progress events
     * (code 16); volatile makes a write from any thread visible to the transition callback.
     */
    private volatile int mSharedElementIndex;
    private final List<View> mSharedElements = new ArrayList<>();

    PersonalCenterPresenter mPresenter;
    String mUserId;
    /**
     * Latest user info from requestUserInfo, null until the first success; feed and like count
     * events change its counters in place.
     */
    private volatile AcgUserInfo mUserInfo;

    private AppBarLayout mAppBarLayout = null;

    private MultiTouchViewPager mCoverViewPager;
    private PCSnsViewPagerAdapter mCoverPagerAdapter;
    private PersonalCenterSwipeRefreshLayout mSwipeLayout;
    private FeedPublishButton mPublishBtn;
    private LoadingView mLoadingView;
    PersonalCenterActionBar mCollapseInfoPanel;
    UserProfileHeader mExpandInfoPanel;
    private CompositionsSection mCompositionPanel;
    private RelatedWorksSection mRelatedWorksPanel;
    private PersonalCenterSeedPanel mSeedPanel;
    private GreenEpisodeTabLayout mTabLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mSkeletonLoadingContainer;
    private FrameLayout mSkeletonParent;
    private ImageView mSkeletonBack;
    protected SkeletonScreen mSkeletonScreen;

    private Disposable mComicListDisposable;
    private Disposable mRelatedWorksDisposable;
    private long mStartTime;
    private long mTotalTime;

    /**
     * Tab key from the "sns_tab" extra; when empty, the starting tab is chosen from the user's
     * counts in setFragmentWithUser.
     */
    private String mInitSnsPos = "";
    private String sourceParam = "";
    /**
     * Once set true by setScrollable, updateScrollable returns early, so later empty results never
     * turn the header's scrolling off again.
     */
    private boolean mScrollable = false;
    private int mIfSeedShowAnimation = -1;

    private PersonalCenterViewModel mViewModel;

    private PersonalCenterPresenter.NetWorkCallback<CommunityServerBean> mFollowCallback;

    /**
     * Pingback streams filled by onClickItem and onShowItem and consumed by the observers attached
     * in initPingbackSubject.
     */
    private final BehaviorSubject<AbsPersonCenterFragment.PingbackData> mClickPingbackSubject = BehaviorSubject.create();
    private final BehaviorSubject<Set<AbsPersonCenterFragment.PingbackData>> mShowPingbackSubject = BehaviorSubject.create();

    /**
     * Lets onResume skip the seed listener registration on the first resume and allow it on later
     * ones.
     */
    private boolean isFirstLoad = true;
    //是否已发送顶部组件展示pingback
    private boolean pingbackSendFlag = false;

    /**
     * When true, the next bound user info chooses and selects the starting tab; set in onCreate
     * and onRefresh, cleared once a tab is chosen.
     */
    private boolean mNeedResetSnsFocus;
    private CloudConfigBean mCloudConfigBean;
    private boolean isFirstPublish;

    /**
     * The set of items reported shown last time and a scratch set reused for the difference, so
     * each show event emits pingbacks only for newly visible items.
     */
    private final Set<AbsPersonCenterFragment.PingbackData> mShowingMap = new HashSet<>();
    private final Set<AbsPersonCenterFragment.PingbackData> mNewMap = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the content under the status bar; the inset height is then added back to the stub
        // and the header holder below so content starts beneath it.
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setLightMode(0);
        statusBarBuilder.apply2();
        setContentView(R.layout.activity_personal_center);
        mViewModel = new ViewModelProvider(this).get(PersonalCenterViewModel.class);
        mPresenter = new PersonalCenterPresenter(this);

        //use data transfer by bundle
        if (getIntent() != null) {
            // The "clickParam" extra is the fallback source of the user id when "user_id" is
            // missing or empty.
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
            if(TextUtils.isEmpty(mUserId))
                mUserId = getIntent().getStringExtra("clickParam");
            mIfSeedShowAnimation = getIntent().getIntExtra(EXTRA_SHOW_ANIMATION,-1);
            mInitSnsPos = getIntent().getStringExtra("sns_tab");
            sourceParam = getIntent().getStringExtra("s2");
        }

        int statusBarHeight = ScreenUtils.getSafeTopInset(this);
        ViewGroup statusBarStub = findViewById(R.id.status_stub);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarStub.getLayoutParams();
        params.height = statusBarHeight;
        statusBarStub.setLayoutParams(params);

        View holder = findViewById(R.id.personal_info_panel_top_holder);
        LinearLayout.LayoutParams holderParam = (LinearLayout.LayoutParams) holder.getLayoutParams();
        // Adds the inset to the holder's existing layout height rather than replacing it, so the
        // header keeps its designed spacing below the status bar.
        holderParam.height += statusBarHeight;
        holder.setLayoutParams(holderParam);

        mNeedResetSnsFocus = true;

        mSwipeLayout = findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewOffset(false, 20, 200);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#8A61FF"));
        mSwipeLayout.setOnSwipWhenRefreshDisabledListener(this);

        mAppBarLayout = findViewById(R.id.app_bar);
        // Maps the header's scroll position to a 0..1 collapse ratio that drives the expand
        // panel's buttons, the action bar alpha and the status bar style.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is negative while collapsing; for example a range of 400 and an
                // offset of -380 gives 0.95, which sets the button state and picks the white
                // status bar. With a range of 0, 0f/0 yields NaN, every comparison is false, and
                // the transparent bar is kept.
                float ratio = Math.abs((verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
                mExpandInfoPanel.setButtonState(ratio > 0.9);
                mCollapseInfoPanel.updateAlpha(ratio);
                //根据ratio的值改变状态栏的灰度模式
                if(ratio > 0.5){
                    ScreenUtils.setStatusBarColorAndMode(PersonalCenterActivity.this,Color.WHITE,1);
                }else{
                    ScreenUtils.setStatusBarColorAndMode(PersonalCenterActivity.this,Color.TRANSPARENT,0);
                }
            }
        });
        mSwipeLayout.setReferer(mAppBarLayout);

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_content);
        // The collapsed header keeps the action bar plus the status bar inset visible, so the bar
        // stays reachable when fully scrolled.
        mCollapsingToolbarLayout.setMinimumHeight(getResources().getDimensionPixelSize(
                R.dimen.personal_center_action_bar_height)
                + statusBarHeight);

        mSkeletonBack = findViewById(R.id.skeleton_back);
        RelativeLayout.LayoutParams skeletonBackParam = (RelativeLayout.LayoutParams) mSkeletonBack.getLayoutParams();
        skeletonBackParam.topMargin = ScreenUtils.getSafeTopInset(this);
        mSkeletonBack.setLayoutParams(skeletonBackParam);
        mSkeletonBack.setOnClickListener(v -> onBackPressed());

        mSkeletonParent = findViewById(R.id.skeleton_parent);
        RelativeLayout.LayoutParams skeletonParentParam = (RelativeLayout.LayoutParams)mSkeletonParent.getLayoutParams();
        skeletonParentParam.topMargin = ScreenUtils.getSafeTopInset(this);
        mSkeletonParent.setLayoutParams(skeletonParentParam);

        mSkeletonLoadingContainer = findViewById(R.id.skeleton_loading_container);
        // The skeleton is shown at once and stays until user info arrives (hideLoading) or an
        // error replaces it (showLoadError); shimmer runs only where DeviceCompat allows it.
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(R.layout.skeleton_personalcenter);
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();

        mLoadingView = findViewById(R.id.loadingView);
        mLoadingView.setWeakLoading(true);
        mLoadingView.setBackButtonTopMargin(ScreenUtils.getSafeTopInset(this));
        mLoadingView.setBtnBackOnClickListener(v -> onBackPressed());
        // This first error listener retries with a full onRefresh when online; showLoadError later
        // installs a narrower one.
        mLoadingView.setErrorListener(v -> {
            if(NetUtils.isNetworkAvailable(getApplicationContext())){
                onRefresh();
            }else {
                ToastHelper.showToastRes(getApplicationContext(),R.string.loadingview_network_failed_try_later);
            }
        });

        // Every panel receives the initial mUserId here; updateLayoutUserId later pushes the id
        // returned with the user info to all of them.
        mCollapseInfoPanel = new PersonalCenterActionBar((ViewGroup) findViewById(R.id.action_bar_container), mUserId);
        mCollapseInfoPanel.setListener(this);

        mExpandInfoPanel = new UserProfileHeader((ViewGroup) findViewById(R.id.personal_info_panel), mUserId);
        mExpandInfoPanel.setExpandPanelListener(this);

        mCompositionPanel = new CompositionsSection((ViewGroup) findViewById(R.id.composition_region), mUserId);
        mCompositionPanel.setListener(this);

        mRelatedWorksPanel = new RelatedWorksSection((ViewGroup) findViewById(R.id.related_works_region), mUserId);
        mRelatedWorksPanel.setListener(this);

        mSeedPanel = new PersonalCenterSeedPanel((ViewGroup) findViewById(R.id.seed_area_bg),
                (SimpleDraweeView) findViewById(R.id.seed_area_bg_image),
                (ViewGroup) findViewById(R.id.seed_area_bg_tip_layout), (ViewGroup) findViewById(R.id.seed_container),
                mUserId);
        mSeedPanel.setSeedClickListener(this);

        PersonalCenterScrollTriggerHolder scrollTriggerHolder = findViewById(R.id.scroll_trigger);
        scrollTriggerHolder.setCallback(this);

        initPingbackSubject();

        mTabLayout = findViewById(R.id.sns_tab_holder);
        mCoverViewPager = findViewById(R.id.sns_view_pager);
        // Keeps up to two pages on each side of the current cover page alive, so their fragments
        // stay reachable through getCoverFragmentByPosition.
        mCoverViewPager.setOffscreenPageLimit(2);

        mCoverPagerAdapter = new PCSnsViewPagerAdapter(getSupportFragmentManager(), mUserId, this);
        mCoverViewPager.setAdapter(mCoverPagerAdapter);
        mTabLayout.setUpWithViewPager(mCoverViewPager);

        // The publish button is set up only on the viewer's own profile; elsewhere mPublishBtn
        // stays null and updateInputVisibility returns early.
        if(!isGuest()){
            initPublishBtn();
        }
        mPresenter.onInit(this);

        mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, "profile_detail", null, null, null, getRPageSource());
        mPresenter.sendBabelPageShowPingback();

        if (NetUtils.isConnected(this)) {
            // With seed animation mode 1 the skeleton is not shown; the content requests start
            // either way while connected.
            if(mIfSeedShowAnimation != 1)
                showLoading();
            requestCompositionList();
            requestRelatedWorks();
        } else {
            showLoadError();
        }
        //设置共享元素的回调,动态改变部分共享元素
        if(AppGlobals.enablePingback)
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // A negative index or an empty list keeps the framework's default mapping;
                    // otherwise it is replaced by a single element under the photo-browser
                    // transition name.
                    if (mSharedElementIndex < 0 || CollectionUtils.isEmpty(mSharedElements)) {
                        return;
                    }
                    names.clear();
                    sharedElements.clear();

                    // The index is clamped to the last element; with three elements and index 5,
                    // element 2 is used.
                    View sharedElement = mSharedElements.get(
                            mSharedElementIndex < mSharedElements.size() ? mSharedElementIndex : mSharedElements.size() - 1);
                    sharedElements.put(getResources().getString(R.string.share_elements_photo_browser_item_pic),
                            sharedElement);
                }
            });
        // The seed status, cloud config and user info are requested after the pager and panels
        // exist, because their results are pushed into them.
        updateSeedStatus();
        requestCloudConfig();
        refreshLayoutInfo(true);
    }

    /**
     * Resets the timing start, updates the seed panel, and while connected consumes the one-shot
     * publish flags, optionally requests user info, and on the own profile enables pull-to-refresh
     * and undoes an expanded seed area.
     */
    private void refreshLayoutInfo(boolean doRequestUserInfo) {
        if(mSeedPanel!=null){
            mSeedPanel.resumeSeedIfVisible();//更新种子
            mSeedPanel.setUserInfo(mUserInfo);
        }
        // This reset also happens in onResume, so the time reported in onPause counts from
        // whichever of the two ran last.
        mStartTime = System.currentTimeMillis();
        if (!NetUtils.isConnected(this)) {
            // Offline, only the seed panel is updated; no spinner, request or tag refresh happens.
            return;
        }
        if (mRequestShowRefreshAnim) {
            mSwipeLayout.setRefreshing(true);
            mRequestShowRefreshAnim = false;
        }
        if (doRequestUserInfo) {
            // Called with false from updateLayoutUserId, which itself runs after user info
            // arrives, so that path does not start another user info request.
            requestUserInfo(false);
        }
        if (mRequsetRefresh) {
            AppBarLayout appBarLayout = findViewById(R.id.app_bar);
            appBarLayout.setExpanded(true);
            mRequsetRefresh = false;
        }
        // Calls equals on the login id, so UserInfoModule.getUserId() must return non-null here;
        // an empty id simply fails the comparison.
        if (UserInfoModule.getUserId().equals(mUserId)) {
            mSwipeLayout.setEnabled(true);

            if (isInflated()) {
                restoreAnimation();
            }
        }

        // The tag request sends both the profile id and the viewer id, so tags are reloaded on
        // every layout refresh.
        updateUserTags();
        mExpandInfoPanel.refreshChatButtonVisibility();
    }

    private void updateUserTags() {
        if(mPresenter != null){
            mPresenter.getUserTags(mUserId, UserInfoModule.getUserId());
        }
    }

    private void updateSeedStatus() {
        if (mSeedPanel != null) {
            mSeedPanel.checkSeedAdopt();
        }
    }

    private void requestCloudConfig() {
        mPresenter.requestCloudConfig(this);
    }

    /**
     * Puts the header back to its fully expanded offset of 0 directly through the AppBarLayout
     * behavior, without animation; used after onNewIntent switches the user.
     */
    private void scrollToInitPosition() {
        if (mAppBarLayout == null || mAppBarLayout.getLayoutParams() == null) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            int offset = appBarBehavior.getTopAndBottomOffset();
            if (offset != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Disposes a still-running request first, so only the latest result reaches the composition
     * panel when refreshes overlap.
     */
    private void requestCompositionList() {
        if (mComicListDisposable != null && !mComicListDisposable.isDisposed()) {
            mComicListDisposable.dispose();
        }
        // Asks for up to 100 compositions from offset 0; an error binds null, so the panel is
        // always told that the request finished.
        mComicListDisposable = mPresenter.getAuthorComicList(mUserId, 100, 0)
                .compose(RxUtils.asyncTransformer())
                .subscribe(comicList -> onComicListRequested(comicList),
                        throwable -> onComicListRequested(null));
    }

    private void requestRelatedWorks() {
        if (mRelatedWorksDisposable != null && !mRelatedWorksDisposable.isDisposed()) {
            mRelatedWorksDisposable.dispose();
        }
        // Same replace-then-subscribe pattern as the composition list, with up to 5 related works,
        // work on the io scheduler and the result delivered on the main thread.
        mRelatedWorksDisposable = mPresenter.getRelatedWorks(mUserId, 5, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(relatedWorks -> onRelatedWorksRequested(relatedWorks),
                        throwable -> onRelatedWorksRequested(null));
    }

    /**
     * Ignored once the activity is finishing, because the panel views may be going away.
     */
    private void onComicListRequested(ComicList list) {
        if (isFinishing()) {
            return;
        }
        mCompositionPanel.bindData(list);
        updateScrollable();
    }

    /**
     * Scrolling is enabled only when the composition panel reports at least one composition;
     * related works do not count. Both result callbacks call this, in either order.
     */
    private synchronized void updateScrollable() {
        if (mScrollable) {
            return;
        }

        int count = mCompositionPanel != null ? mCompositionPanel.getCompositionCount() : 0;
        setScrollable(count > 0);
    }

    /**
     * Writes the collapsing layout's scroll flags only when the state changes; SCROLL plus
     * EXIT_UNTIL_COLLAPSED lets the header scroll away down to its minimum height, and 0 pins it.
     */
    private synchronized void setScrollable(boolean scrollable) {
        if (scrollable == mScrollable) {
            return;
        }
        CollapsingToolbarLayout layout = findViewById(R.id.collapsing_content);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layout.getLayoutParams();
        int flag = (scrollable) ? (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) : 0;

        params.setScrollFlags(flag);
        layout.setLayoutParams(params);
        mScrollable = scrollable;
    }


    private void onRelatedWorksRequested(RelatedWorks relatedWorks) {
        if (isFinishing()) {
            return;
        }
        mRelatedWorksPanel.bindData(relatedWorks);
        updateScrollable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10003 triggers a full refresh whatever the result code or
        // data.
        if(requestCode == 10003)
            onRefresh();
    }

    @Override
    public void onClickCollapsePanelEvent(String eventName) {
        // Follow and unfollow send their click pingback before the action starts; an unknown event
        // name does nothing.
        switch (eventName) {
            case "follow":
                sendClickPingback("2100101", "user_addfollow");
                follow();
                break;
            case "unfollow":
                sendClickPingback("2100101", "user_unfollow");
                unfollow();
                break;
            case "back":
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClickExpandPanelEvent(String eventName) {
        // Each header event sends its behavior pingback, and some also send a top-component click
        // pingback or navigate; "liked", "brief", "level" and the identification events only log.
        if (eventName.equals("add_user_tags")) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, getRPage(), "200105", "edit_tag", "", getRPageSource());
            Router.route(this,"my_lable",null);
            mPresenter.sendBabelTopComponentClickPingback("tag");
        } else if (eventName.equals("follow")) {
            sendClickPingback("2100101", "user_addfollow");
            follow();
        } else if (eventName.equals("unfollow")) {
            sendClickPingback("2100101", "user_unfollow");
            unfollow();
        } else if (eventName.equals("edit_profile")) {
            sendClickPingback("2100101", "user_edit");
            PersonalCenterRouter.openAccountActivity(this);
            mPresenter.sendBabelTopComponentClickPingback("edit");
        } else if (eventName.equals("liked")) {
            sendClickPingback("2100101", "bepraised");
        } else if (eventName.equals("followers")) {
            sendClickPingback("2100101", "fanscount");
            mPresenter.sendBabelTopComponentClickPingback("fans_list");
        } else if (eventName.equals("followings")) {
            sendClickPingback("2100101", "followcount");
            mPresenter.sendBabelTopComponentClickPingback("follow_list");
        } else if (eventName.equals("brief")) {
            sendClickPingback("2100101", "userinfo");
        } else if (eventName.equals("level")) {
            sendClickPingback("2100101", "user_level");
        } else if (eventName.equals("identification_info")) {
            sendClickPingback("2100101", "user_ainfo");
        } else if (eventName.equals("identification_hint")) {
            sendClickPingback("2100101", "guideidentify");
        } else if (TextUtils.equals(eventName, "avatar")) {
            // 点击头像不做处理
        } else if (TextUtils.equals(eventName, "chat")) {//聊天按钮
            // Chat needs loaded user info; Long.parseLong requires a numeric userId, and the same
            // id is passed to the account check and as the Flutter chat page's session id.
            if(mUserInfo == null){
                return;
            }
            mPresenter.sendBabelTopComponentClickPingback("message");

            if(UserInfoModule.isLogin()){
                ImModuleApi.checkAccountExist(Long.parseLong(mUserInfo.userId));

                HashMap<String, Object> param = new HashMap<>();
                param.put("icon", mUserInfo.icon);
                param.put("nickname", mUserInfo.name);
                param.put("sessionUid", Long.parseLong(mUserInfo.userId));
                FlutterHelper.openFlutterPage(this, "IMChatPage", param);
            }else{
                // A logged-out viewer is sent to login; the chat page is not opened by this call.
                UserInfoModule.login(this);
            }
        }
    }

    @Override
    public void onClickMoreComposition() {
        sendClickPingback("2100102", "moreworks");
        PersonalCenterRouter.openAuthorCompositions(this, mUserId);
    }

    @Override
    public void onClickMoreRelatedWorks() {
        PersonalCenterRouter.openAuthorRelatedWorks(this, mUserId);
    }

    @Override
    public void onSendCompositionPingback(String page, String block, String rseat, String s3, String s4, String rpageSource) {
        mPresenter.sendBehaviorPingback(page, block, rseat, s3, s4, rpageSource);
    }

    @Override
    public void onSendRelatedWorksPingback(String page, String block, String rseat, String s3, String s4, String rpageSource) {

    }

    @Override
    public String getOriginRpage() {
        return "profile_detail";
    }

    /**
     * Offline, it shows a toast and stops the spinner; online, it reloads user info (with errors
     * shown), the cover fragments, compositions, related works, seed status, cloud config and
     * tags, and re-arms the tab choice.
     */
    @Override
    public void onRefresh() {
        if (!NetUtils.isConnected(this)) {
            ToastHelper.showToast(this, "网络异常，请稍后重试");
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
            return;
        }
        // showError true makes a failure show the error page even when earlier user info is
        // already bound.
        requestUserInfo(true);
        requestSnsList();

        requestCompositionList();
        requestRelatedWorks();
        updateSeedStatus();

        //自动切换tab
        mNeedResetSnsFocus = true;
        requestCloudConfig();

        updateUserTags();
    }

    /**
     * Every sub-fragment of the feed cover page reloads for the current mUserId, and the video
     * cover page reloads its own data if it is attached.
     */
    private void requestSnsList(){
        List<AbsPersonCenterFragment> fragments = getSnsFragments();
        if(fragments != null){
            for(AbsPersonCenterFragment fragment : fragments){
                fragment.refreshUserContent(mUserId);
            }
        }
        AbsPersonalCoverFragment fragment = getCoverFragmentByPosition(1);
        if(fragment instanceof PersonalVideoFragment)
            ((PersonalVideoFragment)fragment).refreshData();
    }

    /**
     * Applies the user's privacy switches to the comment and like sub-fragments, then, once per
     * reset, chooses and selects the starting tab.
     */
    private void setFragmentWithUser(AcgUserInfo userinfo) {
        if(userinfo == null)
            return;

        List<AbsPersonCenterFragment> fragments = getSnsFragments();
        if(fragments != null){
            for(AbsPersonCenterFragment fragment : fragments){
                // The comment tab follows viewCommentSwitch and the like tab follows
                // viewLikeSwitch; other sub-fragments are left as they are.
                if(fragment instanceof PersonCenterCommentFragment)
                    fragment.setShielded(userinfo.viewCommentSwitch);
                else if(fragment instanceof PersonCenterLikeFragment)
                    fragment.setShielded(userinfo.viewLikeSwitch);
            }
        }

        if(mNeedResetSnsFocus && mCoverViewPager != null){
            int defaultIndex = 0;
            // Without a tab extra, the first non-empty tab wins: feedNum 0, commentNum 5 and
            // viewCommentSwitch 0 give index 1; if every count is zero or hidden, index 0 is kept.
            if(TextUtils.isEmpty(mInitSnsPos)){
                if(userinfo.feedNum > 0)
                    defaultIndex = 0;
                else if(userinfo.commentNum > 0 && userinfo.viewCommentSwitch == 0)
                    defaultIndex = 1;
                else if(userinfo.likeNum > 0 && userinfo.viewLikeSwitch == 0)
                    defaultIndex = 2;
            }else {
                // An unknown key keeps index 0, and "sns_video" gives 3, which
                // setViewPagerCurrentItemAndTab maps to the second cover page.
                if(TextUtils.equals("sns_feed", mInitSnsPos)){
                    defaultIndex = 0;
                }else if(TextUtils.equals("sns_comment", mInitSnsPos)){
                    defaultIndex = 1;
                }else if(TextUtils.equals("sns_like", mInitSnsPos)){
                    defaultIndex = 2;
                }else if(TextUtils.equals("sns_video", mInitSnsPos)){
                    defaultIndex = 3;
                }

            }

            setViewPagerCurrentItemAndTab(defaultIndex);
            mNeedResetSnsFocus = false;

            setTabLayoutWithUser(userinfo);
        }
    }

    private void setTabLayoutWithUser(AcgUserInfo userinfo){
    }

    /**
     * Both callbacks return early once the activity is finishing and stop the refresh spinner
     * before anything else.
     */
    private void requestUserInfo(boolean showError) {
        UserInfoModule.requestUserInfoWithCommunity(mUserId, new IUserInfoUpdateListenerListener() {
            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }

                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }

                // On failure, the error page appears only when nothing was loaded before or the
                // caller asked for errors; a silent retry keeps the current content.
                if (mUserInfo == null || showError) {
                    onUserInfoRequested(null, false);
                    showLoadError();
                }
            }

            @Override
            public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
                if (isFinishing()){
                    return;
                }

                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }

                // When a logged-in update brings a different user id than the one shown, the
                // top-component show pingback is allowed to fire again for the new user.
                if( isLogin && mUserInfo != null && newInfo != null && !TextUtils.equals(mUserInfo.userId, newInfo.userId)){
                    pingbackSendFlag = false;
                }
                mUserInfo = newInfo;
                if(mUserInfo != null){
                    // The server's user id replaces mUserId, so an id first taken from
                    // "clickParam" or from seed exploration is replaced by the id returned here
                    // before the panels use it.
                    mUserId = mUserInfo.userId;
                }
                //页面中所有需要mUserId的地方都更新。
                updateLayoutUserId();
                // Binding happens after updateLayoutUserId has already refreshed the layout and
                // cover fragments for the new id; the skeleton is hidden last.
                onUserInfoRequested(newInfo, isLogin);
                hideLoading();
            }
        }, true);
    }

    /**
     * Pushes mUserId to every panel, then refreshes the layout without a new user info request and
     * reloads the cover fragments.
     */
    private void updateLayoutUserId(){
        if(mExpandInfoPanel != null){
            mExpandInfoPanel.setUserId(mUserId);
        }
        if(mCollapseInfoPanel != null){
            mCollapseInfoPanel.setUserId(mUserId);
        }
        if(mCompositionPanel != null){
            mCompositionPanel.setUserId(mUserId);
        }
        if(mRelatedWorksPanel != null){
            mRelatedWorksPanel.setUserId(mUserId);
        }
        if(mSeedPanel != null){
            mSeedPanel.setUserId(mUserId);
        }
        refreshLayoutInfo(false);
        requestSnsList();
    }

    /**
     * A null user binds nothing; otherwise both header panels and the fragments receive it, and
     * the top-component show pingback goes out only once per user.
     */
    private void onUserInfoRequested(AcgUserInfo user, boolean isLogin) {
        if (isFinishing()) {
            return;
        }
        if(user != null) {
            if(!pingbackSendFlag){
                mPresenter.sendBabelTopComponentShowPingback();
                pingbackSendFlag = true;
            }

            mExpandInfoPanel.bindUserInfo(user);
            mCollapseInfoPanel.bindUserInfo(user);
            setFragmentWithUser(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();

        // On the own profile the seed panel's user info listener is registered on each resume
        // after the first; the first resume only clears isFirstLoad.
        if (mSeedPanel != null && TextUtils.equals(mUserId, UserInfoModule.getUserId()) && !isFirstLoad) {
            mSeedPanel.registerUserInfoListener();
        } else {
            isFirstLoad = false;
        }
    }

    /**
     * The reused activity takes the new intent's user id with the same fallback as onCreate; the
     * tab and source extras are not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        if(TextUtils.isEmpty(mUserId))
            mUserId = intent.getStringExtra("clickParam");

        onRefresh();
        // After reloading for the new id, the header is reset to fully expanded.
        scrollToInitPosition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSeedPanel != null) {
            mSeedPanel.hideSeedForPanel();
        }

        // The duration is measured from the later of the last resume and the last
        // refreshLayoutInfo call, not from onCreate.
        mTotalTime = System.currentTimeMillis() - mStartTime;
        // The time is sent in whole seconds, as sendTimePingback divides by 1000: 4500 ms is
        // reported as "4".
        sendTimePingback(mTotalTime);
    }

    /**
     * Asks the publish component for its cache count asynchronously and only when the network is
     * available; the result is not used here.
     */
    void saveCacheFeedLog() {
        if (NetUtils.isNetworkAvailable(this)) {
            March.newRequest("FeedPublishComponent", this, "ACTION_GET_ALL_CACHE_COUNT")
                    .build()
                    .executeAsync();
        }
    }

    /**
     * Sets up the publish button's click handling and its one-time first-use and tip flags.
     */
    private void initPublishBtn() {
        mPublishBtn = (FeedPublishButton) findViewById(R.id.publish_btn);
        mPublishBtn.setOnFeedPublishClickListener(() -> {
            saveCacheFeedLog();
            // A prohibited account, or 10 or more cached feeds awaiting processing, stops the
            // publish before any pingback or panel is shown.
            if (UserInfoModule.isProhibited()) {
                ToastHelper.showToastRes(PersonalCenterActivity.this,R.string.prohibit_status_publish_feed);
                return;
            }
            if(getCacheFeedCount() >= 10){
                ToastHelper.showToast(PersonalCenterActivity.this,"还有动态在等待处理哦");
                return;
            }
            // These flags make the next refreshLayoutInfo show the spinner and expand the header.
            mRequsetRefresh = true;
            mRequestShowRefreshAnim = true;

            String blockv;
            List<AbsPersonCenterFragment> fragments = getSnsFragments();
            if(CollectionUtils.isEmpty(fragments) || mCoverViewPager == null){
                blockv = "2100103";
            }else{
                // The cover pager's current item is used as an index into the feed page's
                // sub-fragment list to pick that tab's block value.
                blockv = fragments.get(mCoverViewPager.getCurrentItem()).mBlockv;
            }

            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "profile_detail", blockv, "user_addfeed", null, getRPageSource());
            March.newRequest("FeedPublishComponent", this, "ACTION_SHOW_FEED_PUBLISH_PANEL_WITH_CALLBACK")
                    .extra("TAG_TYPES", getOriginRpage())
                    .build()
                    .enqueue(response1 -> {
                        if(null == response1 || !response1.isSuccess()){
                            return;
                        }

                        try {
                            Integer result =(Integer) response1.getResult();
                            // A result of 1 is reported as "video" and anything else, including
                            // null, as "pictext"; a result of another type is caught by the try.
                            mPresenter.sendBabelShowPingback(20, "publish_feed", result != null && result == 1 ? "video" : "pictext");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

        });
        // Each flag is written false right after it is read as true, so the first-use state and
        // the tip are passed to the button only once.
        isFirstPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if(isFirstPublish){
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            mPublishBtn.setIsFirstInPublish(isFirstPublish);
        }
        if(getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)){
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            mPublishBtn.setIsShowTip(true);
        }

    }

    /**
     * Blocks until the publish component answers, then casts its result to an int.
     */
    private int getCacheFeedCount() {
        return (int) March.newRequest("FeedPublishComponent", this, "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().executeSync();
    }

    /**
     * True whenever the shown profile is not the logged-in user's, including when the viewer is
     * logged out but the ids differ.
     */
    private boolean isGuest() {
        String uid = UserInfoModule.getUserId();
        return !uid.equals(mUserId);
    }

    /**
     * Reverses the seed expansion: the seed pauses, the app bar and then the pager translate to
     * -20 over 250 ms each, and the seed panel shrinks.
     */
    public void restoreAnimation() {
        if (!mIsInflated) {
            return;
        }
        mIsRestoring = true;
        if (mSeedPanel != null) {
            mSeedPanel.pauseSeed();
        }
        ObjectAnimator mAppBarAnimation = ObjectAnimator.ofFloat(mAppBarLayout,
                "translationY", -20.0F);
        mAppBarAnimation.setDuration(250);
        mAppBarAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The pager animation starts as soon as the app bar one begins, so both run almost
                // together.
                ObjectAnimator mCoverViewPagerAnimation = ObjectAnimator.ofFloat(mCoverViewPager,
                        "translationY", -20.0F);
                mCoverViewPagerAnimation.setDuration(250);
                mCoverViewPagerAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The inflated and restoring flags are cleared only when the pager
                        // animation ends, so a new expand cannot start before it.
                        mIsInflated = false;
                        mIsRestoring = false;
                        if (mSeedPanel != null) {
                            mSeedPanel.hideSeedPanel();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mCoverViewPagerAnimation.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAppBarAnimation.start();
        if (mSeedPanel != null) {
            mSeedPanel.shrinkAnimation();
        }
    }

    /**
     * Expands the header, pauses the seed animation, and grows the collapsing layout's top padding
     * up to 70 dp over 250 ms while the seed panel grows.
     */
    public void animateWholeCoordinateLayout() {
        if (mIsInflated) {
            return;
        }
        sendClickPingback("2100101", "opengame");
        // Expanding first makes the added padding visible above the header content.
        mAppBarLayout.setExpanded(true);
        if (mSeedPanel != null) {
            mSeedPanel.pauseAnimation();
        }
        ValueAnimator appBarAnimator = ValueAnimator.ofInt(70);
        appBarAnimator.setDuration(250);
        appBarAnimator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            // The animated value is in dp and is converted to pixels on each frame before being
            // used as the top padding.
            int margin = DensityUtils.dip2px(value);
            if (mCollapsingToolbarLayout != null) {
                mCollapsingToolbarLayout.setPadding(0, margin, 0, 0);
            }
        });
        appBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the padding animation ends is the state marked inflated and the seed
                // panel shown.
                mIsInflated = true;
                if (mSeedPanel != null) {
                    mSeedPanel.showSeedPanel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        appBarAnimator.start();
        if (mSeedPanel != null) {
            mSeedPanel.startGrowAnimation();
        }
    }

    public boolean isInflated() {
        return mIsInflated;
    }

    public boolean isRestoring() {
        return mIsRestoring;
    }

    /**
     * Hides the skeleton and shows the error view of type 2; its retry reloads only compositions
     * and related works, not user info.
     */
    private void showLoadError() {
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();

        mLoadingView.setLoadType(2);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setErrorListener(
                v -> {
                    if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                        mLoadingView.setLoadType(0);
                        requestCompositionList();
                        requestRelatedWorks();
                    } else {
                        ToastHelper.showToastRes(getApplicationContext(),R.string.loadingview_network_failed_try_later);
                    }
                });
    }

    /**
     * Skeleton and error view are mutually exclusive: showing one hides the other.
     */
    private void showLoading(){
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
        mLoadingView.setVisibility(View.GONE);
    }

    private void hideLoading(){
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Only the own profile's liked count changes; it is raised by one or lowered by one but never
     * below zero.
     */
    void onLikeCountChange(boolean isAdd) {
        if (isGuest()) {
            return;
        }
        if(mUserInfo == null){
            return;
        }

        if (isAdd) {
            mUserInfo.likedNum = mUserInfo.likedNum + 1;
        } else {
            if (mUserInfo.likedNum > 0) {
                mUserInfo.likedNum = mUserInfo.likedNum - 1;
            }
        }
        setTabLayoutWithUser(mUserInfo);
    }

    /**
     * Same rule for the feed count: only on the own profile, with a floor of zero.
     */
    void onFeedCountChange(boolean isAdd) {
        if (isGuest()) {
            return;
        }
        if(mUserInfo != null){
            if (isAdd) {
                ++mUserInfo.feedNum;
            } else if (mUserInfo.feedNum > 0) {
                --mUserInfo.feedNum;
            }
            setTabLayoutWithUser(mUserInfo);
        }
    }

    /**
     * Events are told apart by numeric code and their payload is cast to the type that code
     * carries.
     */
    @Override
    public void onMessageEvent(ValueHolder holder) {
        switch (holder.code) {
            case 2:
                EventPayload payload = (EventPayload) holder.payload;
                if(payload != null){
                    TextUtils.isEmpty(payload.getValue());
                }
                break;
            case 20:
                NameHolder nameHolder = (NameHolder)holder.payload;
                // Follow (20) and unfollow (21) events change the buttons only when they name the
                // shown user and the profile is not the viewer's own, including events posted by
                // this screen's own follow and unfollow.
                if(nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())
                        && nameHolder.getName().equals(mUserId)
                        && isGuest()){
                    mExpandInfoPanel.setFollowButtonMode(true);
                    mCollapseInfoPanel.setFollowed(true);
                }
                break;
            case 21:
                nameHolder = (NameHolder)holder.payload;
                if(nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())
                        && nameHolder.getName().equals(mUserId)
                        && isGuest()){
                    mExpandInfoPanel.setFollowButtonMode(false);
                    mCollapseInfoPanel.setFollowed(false);
                }
                break;
            case 16:{
                Progress progress = (Progress) holder.payload;
                // Only a finished Progress updates the shared-element index; an unfinished one
                // returns early.
                if (progress == null || !progress.isFinished()) {
                    return;
                }
                mSharedElementIndex = progress.getIndex();
                break;
            }
            case 9:{
                PrePublishState state = (PrePublishState) holder.payload;
                // A publish state without a publish bean is ignored.
                if(state == null || state.publishBean == null){
                    break;
                }

                switch (state.code) {
                    // State 0 jumps to the feed tab on the own profile and raises the feed count;
                    // content type 7 also shows the forward-success toast.
                    case 0:
                        List<AbsPersonCenterFragment> fragments = getSnsFragments();
                        if(mCoverViewPager != null && !CollectionUtils.isEmpty(fragments) && !isGuest()){
                            setViewPagerCurrentItemAndTab(0);
                        }
                        onFeedCountChange(true);
                        if(state.publishBean.contentType == 7){
                            ToastHelper.showToastRes(this,R.string.community_forward_success_toast);
                        }
                        break;
                    // State 3 lowers the feed count, as code 15 does.
                    case 3:
                        onFeedCountChange(false);
                        break;
                }
                break;
            }
            // Codes 22 and 23 raise and lower the liked count.
            case 22:
                onLikeCountChange(true);
                break;
            case 23:
                onLikeCountChange(false);
                break;
            case 15:
                onFeedCountChange(false);
                break;
            default:
        }
    }

    private void showConfirmDialog(Activity activity, int resId, String buttonTextPositive,
                                           String buttonTextNegative, View.OnClickListener l) {
        CartoonDialogDefault dialog =  new CartoonDialogDefault(activity);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(resId);
        dialog.setPositiveButton(buttonTextPositive, v -> {
            dialog.dismiss();
            l.onClick(v);
        });
        dialog.setNegativeButton(buttonTextNegative, v -> dialog.dismiss());
    }

    /**
     * When logged in, builds the follow callback and sends the request; otherwise starts login
     * with follow itself as the callback.
     */
    private void follow() {
        if(UserInfoModule.isLogin()){
            mFollowCallback = new PersonalCenterPresenter.NetWorkCallback<CommunityServerBean>() {
                @Override
                public void onError(String errorMsg) {
                    if (!isFinishing()) {
                        ToastHelper.showToastWithDuration(PersonalCenterActivity.this, errorMsg, 1000);
                    }
                }

                @Override
                public void onSuccess(CommunityServerBean data) {
                    // The follow-done pingback is sent even if the activity is finishing; only the
                    // UI updates are skipped.
                    mPresenter.sendCustomizedPingback("profile_detail", "", "", "", "followdone");
                    if (!isFinishing()) {
                        // On success, the follow event is posted through EventBus, which also
                        // reaches onMessageEvent; the buttons are set directly as well.
                        EventBus.getDefault().post(new ValueHolder(20,
                                new NameHolder(mUserId)));
                        ToastHelper.showToastResWithDuration(PersonalCenterActivity.this, R.string.community_feed_follow_success, 1000);
                        mExpandInfoPanel.setFollowButtonMode(true);
                        mCollapseInfoPanel.setFollowed(true);
                    }
                }

            };
            mPresenter.followUser(mUserId, mFollowCallback);
            mPresenter.sendBabelTopComponentClickPingback("follow");
        }else {
            UserInfoModule.loginWithCallback(this, null, this::follow);
        }
    }

    /**
     * Builds a confirmation dialog; the unfollow request and its pingback run only from the
     * dialog's positive button.
     */
    private void unfollow() {
        showConfirmDialog(this, R.string.community_unfollow_user_confirm, "取消关注","再想想",
                v -> {
                    mPresenter.sendBabelTopComponentClickPingback("unfollow");
                    mPresenter.unFollowUser(mUserId, new PersonalCenterPresenter.NetWorkCallback<CommunityServerBean>() {
                        @Override
                        public void onError(String errorMsg) {
                            AcgLog2.verboseObject(errorMsg);
                        }

                        @Override
                        public void onSuccess(CommunityServerBean data) {
                            // The unfollow event is posted before the finishing check, so other
                            // listeners hear it even if this screen is closing.
                            EventBus.getDefault().post(new ValueHolder(21,
                                    new NameHolder(mUserId)));
                            mPresenter.sendCustomizedPingback("profile_detail", "", "", "", "unfollowdone");
                            if (!isFinishing()) {
                                mExpandInfoPanel.setFollowButtonMode(false);
                                mCollapseInfoPanel.setFollowed(false);
                            }
                        }
                    });
                });
    }

    /**
     * Returns the feed cover page's sub-fragments, or null while that page is not attached.
     */
    public List<AbsPersonCenterFragment> getSnsFragments(){
        AbsPersonalCoverFragment fragment = getCoverFragmentByPosition(0);
        if(fragment instanceof PersonalFeedFragment){
            return ((PersonalFeedFragment)fragment).getFragments();
        }
        return null;
    }

    /**
     * Scans the fragment manager: position 0 returns the first PersonalFeedFragment and position 1
     * the first PersonalVideoFragment; any other position, or a page not yet attached, gives null.
     */
    public AbsPersonalCoverFragment getCoverFragmentByPosition(int position){
        List<Fragment> fragments= getSupportFragmentManager().getFragments();

        for(Fragment fragment : fragments){
            if(fragment instanceof PersonalFeedFragment){
                if(position == 0)
                    return (AbsPersonalCoverFragment) fragment;
            }else if(fragment instanceof  PersonalVideoFragment){
                if(position == 1){
                    return (AbsPersonalCoverFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Sends the stay time as a "communitytm" custom pingback for this page.
     */
    public void sendTimePingback(long time){
        Map<String, String> map = new HashMap<>();
        map.put("zdy","communitytm");
        map.put("mtm", String.valueOf(time/1000));
        map.put("rpage", "profile_detail");
        mPresenter.sendCustomizedPingback(map);
    }

    @Override
    public PersonalCenterPresenter getPresenter() {
        return mPresenter;
    }

    public String getUserId_2(){
        return mUserId;
    }

    @Override
    protected void onDestroy() {
        // After the framework teardown, the user info listener is removed, both pending requests
        // are disposed and the follow callback is dropped, so late results do not reach this
        // activity.
        super.onDestroy();
        UserInfoModule.removeUserInfoListenerIfSame(PersonalCenterActivity.class.getSimpleName(), this);
        if (mComicListDisposable != null && !mComicListDisposable.isDisposed()) {
            mComicListDisposable.dispose();
        }
        if (mRelatedWorksDisposable != null && !mRelatedWorksDisposable.isDisposed()) {
            mRelatedWorksDisposable.dispose();
        }

        mFollowCallback = null;

        mPresenter.sendBabelPageHidePingback();
        mPresenter.onDestroy();
        PingbackManager2.getInstance().onPageDestroyed(getOriginRpage());
    }

    /**
     * Stores the config for isInputEnable, passes it to every attached sub-fragment, then updates
     * the publish button.
     */
    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        mCloudConfigBean = cloudConfigBean;
        List<AbsPersonCenterFragment> fragments = getSnsFragments();
        if(!CollectionUtils.isEmpty(fragments))
            for(AbsPersonCenterFragment fragment : fragments)
                fragment.setCloudConfig(cloudConfigBean);

        updateInputVisibility();
    }

    /**
     * Binds both tag lists to the expand panel as they are.
     */
    public void onGetUserTags(List<UserTag> tags, List<UserTag> otherTags) {
        mExpandInfoPanel.bindUserTags(tags, otherTags);
    }

    private boolean isInputEnable(){
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }

    /**
     * The publish button shows only on the own profile with the input box enabled in cloud config;
     * its show pingback is sent only when it changes from hidden to visible.
     */
    void updateInputVisibility(){
        if(mPublishBtn == null){
            return;
        }
        if(!isGuest() && isInputEnable()){
            boolean isShowing = mPublishBtn.getVisibility() == View.VISIBLE;
            if(!isShowing)
                mPresenter.sendBabelShowPingback(21, "publish_feed", "0");
            mPublishBtn.setVisibility(View.VISIBLE);
        }else{
            mPublishBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 to 2 are posted to the view model's selectedIndex and applied later by its
     * observers; 3 or more switches directly, without animation, to the second cover page.
     */
    public void setViewPagerCurrentItemAndTab(int position){
        if(position >= 3){// 3 对应视频页，即第二个封面页
            mCoverViewPager.setCurrentItem(1, false);
        }else{
            mViewModel.selectedIndex.postValue(position);
        }
    }

    /**
     * Swiping in a positive direction while refresh is disabled opens the seed area.
     */
    @Override
    public void swipeWhenRefreshDisabled(float offset, int direction) {
        if(direction > 0)
            animateWholeCoordinateLayout();
    }

    /**
     * Maps seed panel events to actions; "enable_swipe" always re-enables pull-to-refresh, while
     * "disable_swipe" disables it only on someone else's profile.
     */
    @Override
    public void onSeedClickEvent(String eventName) {
        if (eventName.equals("click")) {
            seedOnClickLogic();
        } else if (eventName.equals("go_to_base")) {
            gotoSeedBase();
        } else if (eventName.equals("explore")) {
            seedContinueExplore();
        } else if (eventName.equals("enable_swipe")) {
            mSwipeLayout.setEnabled(true);
        } else if (eventName.equals("disable_swipe")) {
            if (isGuest()) {
                mSwipeLayout.setEnabled(false);
            }

            // With seed animation mode 1, disabling the swipe also expands the seed area
            // automatically.
            if(mIfSeedShowAnimation == 1){
                animateWholeCoordinateLayout();
            }
        }
    }

    /**
     * Pingbacks are sent first; a logged-out viewer is sent to login, and the callback either
     * finishes (mode 1) or opens the seed home.
     */
    private void gotoSeedBase() {
        sendClickPingback("hisgame", "backhome");
        mPresenter.sendBabelTopComponentClickPingback("pet_home");
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.loginWithCallback(this, null,
                    ()->{
                        if(mIfSeedShowAnimation == 1){
                            finish();
                            return;
                        }
                        Router.route(this, "seed_home", null);
                    });
        } else {
            if(mIfSeedShowAnimation == 1){
                finish();
                return;
            }
            Router.route(this, "seed_home", null);
        }

    }

    /**
     * Asks the task component for another user to explore; logged-out viewers are only sent to
     * login.
     */
    private void seedContinueExplore() {
        sendClickPingback("hisgame", "exploremore");
        mPresenter.sendBabelTopComponentClickPingback("pet_random");
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.loginWithBundle(this, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_EXPLORE_SEED");
            March.getRequestBuilder("ACG_TASK_COMPONENT")
                    .setContext(AppGlobals.appContext)
                    .setParams(bundle)
                    .build().enqueue(response -> {
                        if (response == null) return;

                        MarchResult marchResult = response.getMarchResult();
                        if (marchResult == null) return;
                        Object result = marchResult.getResult();
                        if (marchResult.getResultType() == MarchResult.ResultType.SUCCESS) {
                            if (result instanceof CartoonServerBean) {
                                try {
                                    Long uid = (long) ((CartoonServerBean) result).data;
                                    // A returned id of -1 only shows a toast; any other id becomes
                                    // the shown user, with a page-hide pingback before the switch,
                                    // a page-show pingback after it, and a full refresh.
                                    if (uid == -1L) {
                                        ToastHelper.showToastRes(this, R.string.seed_i_am_lost);
                                        return;
                                    }
                                    mPresenter.sendBabelPageHidePingback();
                                    mUserId = String.valueOf(uid);
                                    mPresenter.sendBabelPageShowPingback();
                                    onRefresh();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        } else if (marchResult.getResultType() == MarchResult.ResultType.FAIL) {
                            ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
                            return;
                        }
                    });


        }
    }

    /**
     * The checks run in order: the own profile opens seed home; offline shows a toast; a closed
     * seed area is expanded first; a logged-out viewer logs in and this method runs again; only
     * then is the seed assisted.
     */
    private void seedOnClickLogic() {
        if (isInflated()) {
            // The assistance pingback is sent whenever the seed area is already open, before any
            // of the checks below.
            sendClickPingback("hisgame", "assistance");
        }

        if (!isGuest()) {
            Router.route(this, "seed_home", null);
            sendClickPingback("2100101", "entermygame");
            mPresenter.sendBabelTopComponentClickPingback("pet_my");
            return;
        }

        if(!NetUtils.isNetworkAvailable(this)){
            ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
            return;
        }

        if(!isInflated()){
            animateWholeCoordinateLayout();
            return;
        }

        if (!UserInfoModule.isLogin()) {
            mPresenter.toLogin(this, this::seedOnClickLogic);
        } else {
            mPresenter.sendBabelTopComponentClickPingback("pet_charge");
            if (null != mSeedPanel) {
                mSeedPanel.assistSeed();
            }
        }
    }

    private void sendClickPingback(String block, String rseat) {
        mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "profile_detail",
                block, rseat, null, getRPageSource());
    }

    @Override
    public void onShowItem(int showingIndex, Set<AbsPersonCenterFragment.PingbackData> data) {
        // A non-null set from a page other than the current cover page is dropped; everything else
        // reaches the show stream.
        if (showingIndex != mCoverViewPager.getCurrentItem() && data != null) {
            return;
        }
        mShowPingbackSubject.onNext(data);
    }

    @Override
    public void onClickItem(int clickingIndex, AbsPersonCenterFragment.PingbackData pingbackData) {
        // Same filter for clicks: a non-null item from a page other than the current one is
        // dropped.
        if (clickingIndex != mCoverViewPager.getCurrentItem() && pingbackData != null) {
            return;
        }
        mClickPingbackSubject.onNext(pingbackData);
    }

    /**
     * Subscribes once in onCreate; trampoline means each emission is handled on the thread that
     * called onNext.
     */
    private void initPingbackSubject() {
        //show
        mShowPingbackSubject.subscribeOn(Schedulers.trampoline())
                .subscribe(new Observer<Set<AbsPersonCenterFragment.PingbackData>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Set<AbsPersonCenterFragment.PingbackData> data) {
                        // Sends show pingbacks only for items absent from the last set: with {A,
                        // B} shown before and {B, C} now, only C is sent, and {B, C} becomes the
                        // shown set.
                        mNewMap.clear();
                        mNewMap.addAll(data);

                        mNewMap.removeAll(mShowingMap);
                        Iterator<AbsPersonCenterFragment.PingbackData> iterator = mNewMap.iterator();
                        AbsPersonCenterFragment.PingbackData tmp;
                        while (iterator.hasNext()) {
                            tmp = iterator.next();
                            mPresenter.sendBabelShowPingback(tmp.type, tmp.rpage, tmp.targetId);
                        }

                        mShowingMap.clear();
                        mShowingMap.addAll(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        //click
        mClickPingbackSubject.subscribeOn(Schedulers.trampoline())
                .subscribe(new Observer<AbsPersonCenterFragment.PingbackData>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull AbsPersonCenterFragment.PingbackData pingbackData) {
                        // Each click item is sent as is, with no de-duplication.
                        mPresenter.sendBabelClickPingback(pingbackData.rpage, pingbackData.subType, pingbackData.targetId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Recomputes visibility for the sub-fragment at the cover pager's current index; any
     * exception, such as an index past the list's end, ends the call quietly.
     */
    @Override
    public void onScrollTrigger() {
        List<AbsPersonCenterFragment> fragments = getSnsFragments();
        if(CollectionUtils.isEmpty(fragments)){
            return;
        }
        try {
            fragments.get(mCoverViewPager.getCurrentItem()).calculateVisibility();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * When an "s2" source extra was given, the extra map holds only that key; otherwise the base
     * class map is used.
     */
    @Override
    public Map<String, String> getExtra() {
        if(TextUtils.isEmpty(sourceParam))
            return super.getExtra();

        Map<String, String> map = new HashMap<>();
        map.put("s2", sourceParam);
        return map;
    }

    @Override
    public int getMax() {
        return 3;
    }
}
