/*
 * The app's main home screen. On create it sets up a transparent full-screen status bar, builds
 * the tab controller (restored from saved state) and the presenter, then subscribes to config
 * click events, starts the IM SDK and asks once for notification permission. Lifecycle callbacks
 * are forwarded to the tab controller and the presenter. The presenter answers through the
 * HomePageView callbacks: new-user gifts, login rewards and cloud config. The isFirstShowView flag
 * makes the first-show work (new-user gift check and popup ad) run at most once through
 * allFreeTaskExe. isStartTaskInfo and firstResume hold back task loading until a later resume when
 * the screen is launched with operation-slot parameters.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.comic.fragment.LoginRewardSuccessDialog;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_405;
import com.iqiyi.acg.componentmodel.ad.viewer.AdViewer;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.home.HomePageListener;
import com.iqiyi.acg.componentmodel.home.HomeStyleController;
import com.iqiyi.acg.flutterhelper.NativeEventBridge;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.push.PushHelper;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.video.VideoViewModel;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.commonwidget.event.CountHolder;
import com.iqiyi.commonwidget.user.NewUserGiftDialog;
import com.iqiyi.dataloader.beans.LoginRewardData;
import com.iqiyi.dataloader.beans.cache.FunInfoTipsCache;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.velreren.im.Bean.IMHistoryInfo;
import com.velreren.im.IMSDKHelper;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.velreren.imsdk.entity.common.CommonMessageEntity;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.router.annotation.RouterMap;

/**
 * 主页面
 */
@RouterMap("iqiyi://router/comic/home")
public class ComicsMainActivity extends AcgBaseCompatActivity implements HomePageView, HomeStyleController,
        CloudConfigCallback, SplashScreenProvider, HomePageListener {

    private static final String TAG = "ComicsMainActivity";
    /**
     * Tab controller that owns the bottom tabs. It is released and set to null in onDestroy; some
     * callers null-check it, but onResume, onNewIntent, showHomePage and the tab-location methods
     * do not.
     */
    private MainTabController mFragmentManager;

    /**
     * Cleared by allFreeTaskExe and onShowHomePage; once false, allFreeTaskExe does nothing, so
     * its gift check and ad start happen at most once.
     */
    public boolean isFirstShowView = true;
    private ComicsMainPresenter mComicsMainPresenter;
    /**
     * Created lazily by ensureInitPopupAdDelegate and destroyed in onDestroy.
     */
    private AdViewer mPopUpAdDelegate;
    private VideoViewModel mVideoViewModel;

    private boolean isStartTaskInfo = false; //由运营位参数启动后，下次resume时触发任务
    private boolean firstResume = true; //是否是第一次resume

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics stay off from before super.onCreate until the very end of onDestroy, which
        // sets the flag back to true.
        AppGlobals.enableAnalytics = false;
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.apply2();
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_main);
        // Config must be ready before registerChannel observes its click event, and that observer
        // calls selectTab, so mFragmentManager is built before registerChannel runs.
        AcgConfigManager.getInstance().ensureConfigLoaded();
        mFragmentManager = new MainTabController(ComicsMainActivity.this);
        // savedInstanceState is null on a fresh launch; on recreation it carries the
        // "SELECTED_TAB_INDEX" value written by onSaveInstanceState.
        mFragmentManager.restoreState(savedInstanceState);
        mComicsMainPresenter = new ComicsMainPresenter(this, this);
        // The presenter is told the page is shown right after construction; onPageResume and
        // onPageDestroy follow from the lifecycle callbacks.
        mComicsMainPresenter.onPageShow();
        mVideoViewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        obtainTicket();
        registerChannel();
        initIm();
        requestNotification();

        // 青少年模式
        March.newRequest("AcgAppComponent", this, "jump_teen_mode")
                .extra("isShowTeenModeImmediately", false)
                .build().run();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Guarded because mFragmentManager is null once onDestroy has run.
        if (mFragmentManager != null) {
            final int currentTabIndex = mFragmentManager.currentTabType();
            outState.putInt("SELECTED_TAB_INDEX", currentTabIndex);
        }
    }

    private void obtainTicket() {
        // Monthly members skip the login-notification request entirely.
        if (UserInfoModule.hasMonthlyMember()) return;
        March.newRequest("Acg_Comic_Component", this, "ACTION_LOGIN_NOTIFACTION").build().run();
    }

    /**
     * Scans the attached fragments for the first ComicHomeFragment and returns a Bundle whose "s2"
     * is "commend1" when its current item is 1, otherwise "commend1_others". For example, item 0
     * gives "commend1_others". Returns null when there is no fragment list or no home fragment.
     */
    public Bundle getPingBackInfo() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments ==  null) {
            return null;
        }
        ComicHomeFragment fragment = null;
        for (Fragment tab : fragments) {
            if (tab instanceof ComicHomeFragment) {
                fragment = (ComicHomeFragment) tab;
                break;
            }
        }
        if (fragment == null) {
            return null;
        }
        String s2 = fragment.getCurrentItem() == 1 ? "commend1" : "commend1_others";
        Bundle bundle= new Bundle();
        bundle.putString("s2",s2);
        return bundle;
    }

    /*
        初始化IM信息
     */
    private void initIm() {
        IMSDKHelper.getInstance().initIMSDK(getApplicationContext());
    }


    private void registerChannel() {

        // The observer is bound to this activity's lifecycle. A pending link intent takes
        // precedence over everything else; a null bean loads tasks now; a non-null bean defers
        // task loading to a later resume, switches tab (eventType "104" selects tab 1, any other
        // selects tab 6) and then routes by the bean.
        AcgConfigManager.getInstance().getClickEvent().observe(this, clickEventBean -> {
            if (ActionManager.getInstance().getLinkIntent() != null) {//通过链接启动
                ActionManager.getInstance().executeRouterFromLink(ComicsMainActivity.this,
                        ActionManager.getInstance().getLinkIntent());
            } else if (clickEventBean == null) { //不传参的情况下触发任务
                initTaskInfo();
            } else { //运营位参数启动
                isStartTaskInfo = true;

                if (TextUtils.equals(clickEventBean.eventType, "104")) {
                    mFragmentManager.selectTab(1);
                } else {
                    mFragmentManager.selectTab(6);
                }

                ActionManager.getInstance().execRouter(ComicsMainActivity.this, clickEventBean);

            }
        });
    }

    private void initTaskInfo() {
        // Loads with zero delay. A failed load is ignored, so the first-show work in
        // allFreeTaskExe is not reached through this path.
        UserGrowController.getInstance().loadUserTasksDelayed(new UserGrowController.UserTaskListener() {
            @Override
            public void onTaskLoaded(UserPointTask task) {
                allFreeTaskExe();
            }

            @Override
            public void onLoadFailed() {
            }
        }, 0L);
    }

    private void allFreeTaskExe() {
        // The flag is flipped before the work runs, so a second task load (for example from
        // onResume after an operation-slot launch) finds it false and skips the gift check and ad.
        if (isFirstShowView) {
            isFirstShowView = false;
            mComicsMainPresenter.checkNewUserGift();
            ensureInitPopupAdDelegate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity's intent is replaced before routing, so later getIntent() calls return this
        // new intent rather than the launching one.
        setIntent(intent);
        mFragmentManager.routeFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace for an operation-slot launch: the observer sets isStartTaskInfo, and the first
        // resume only clears firstResume. The next resume, such as returning from the routed page,
        // loads tasks and clears the flag, so this fires once.
        if (isStartTaskInfo && !firstResume) {
            initTaskInfo();
            isStartTaskInfo = false;
        }
        firstResume = false;
        mFragmentManager.onResume();

        mComicsMainPresenter.onPageResume();

        updateSkinId();
        // The app icon badge is reset to zero on every resume.
        cancelDot();

    }


    @Override
    protected void onStop() {
        super.onStop();
        mFragmentManager.onHide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragmentManager.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level passed here decides in doExtraCleanupOnMemoryWarning whether unused tab
        // fragments are dropped.
        doExtraCleanupOnMemoryWarning(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only request 1010 with RESULT_OK is handled here. A pending state of 2 shows the toast
        // and resets the state to 0; in every handled case the reward is marked handled and the
        // mine tab reloads. All other results go to super.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            if (MimeTypeUtils.pendingRewardState == 2) {
                ToastHelper.showToast(getApplicationContext(), "奖励发放中");
                MimeTypeUtils.pendingRewardState = 0;
            }
            MimeTypeUtils.rewardHandled = true;
            mFragmentManager.reloadMine();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad, the tip cache and the discontinue handlers are torn down before super.onDestroy;
        // the presenter, tab controller and IM SDK are torn down after it.
        if (mPopUpAdDelegate != null) {
            mPopUpAdDelegate.destroy();
        }
        FunInfoTipsCache.cacheTipInfo.clear();
        DiscontinueMonitor.getInstance().clearHandlers();
        super.onDestroy();
        mComicsMainPresenter.onPageDestroy();
        mFragmentManager.release();
        mFragmentManager = null;
        IMSDKHelper.getInstance().uninitIMSDK(this);
        AppGlobals.enableAnalytics = true;
        /*退出后下架对应组件*/
        March.newRequest("Acg_Comic_Component", this, "ACTION_EXIT").build().run();
        March.newRequest("ACG_AD", this, "ACTION_EXIT ad_data").build().run();
        March.newRequest("ACG_AD", this, "ACTION_RELEASE_BANNER").build().run();

        // March.destroy is tried up to 10 times and the loop stops at the first attempt that
        // throws nothing. For example, two failures followed by a success give three calls; ten
        // failures just print ten stack traces.
        for(int i=0; i<10; i++) {
            boolean destroySuccess = true;
            try {
                March.destroy();
            } catch (Exception e){
                destroySuccess = false;
                e.printStackTrace();
            }
            if (destroySuccess) {
                break;
            }
        }

        // This request is issued after the March.destroy loop above.
        March.newRequest("Acg_Comic_Component", this, "ACTION_DOWNLOAD_MANAGER_PAUSE_DOWNLOAD").build().run();
    }

    private void requestNotification() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), and nothing is
        // asked if notifications are already enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }

        // The flag defaults to true and is written false straight after the request, whatever the
        // user answers, so the prompt is attempted at most once per install. The request passes a
        // null callback and no explanatory dialog.
        boolean isFirst = PluginSettings.getInstance(this).getBoolean("notification_first_request", true);
        if (!isFirst) return;

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.POST_NOTIFICATIONS");
        PermissionRequest2 permissionRequest = AcgPermission.with(this);
        permissionRequest.addPermissions(permissions);
        permissionRequest.showDialog(false);
        permissionRequest.request((PermissionCallback) null);

        PluginSettings.getInstance(this).putBoolean2("notification_first_request", false);
    }

    /*监听 IM 动态消息*/
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        // Event codes handled: 57 forwards an IM message's id and send status; 56 serializes
        // history info to JSON under "data" for the Flutter bridge; 27 pushes an unread count to
        // the tabs; 60 reloads the login reward. Any other code is ignored.
        switch (valueHolder.code) {
            case 57:
                if (valueHolder.payload instanceof CommonMessageEntity) {
                    CommonMessage commonMessage = (CommonMessageEntity) valueHolder.payload;
                    NativeEventBridge.sendMsgState(commonMessage.getMessageId(), commonMessage.getSendStatus());
                }
                break;
            case 56:
                if (valueHolder.payload instanceof IMHistoryInfo) {

                    IMHistoryInfo imHistoryInfo = (IMHistoryInfo) valueHolder.payload;
                    AcgLog2.warn("IM_BADA", " 首页接收 ：" + imHistoryInfo.toString());

                    String jsonStringss = JsonUtils.toJson(imHistoryInfo);

                    Map<Object, Object> map = new HashMap<>();

                    map.put("data", jsonStringss);

                    NativeEventBridge.sendSessionChat(map);
                }
                break;
            case 27:
                if (valueHolder.payload instanceof CountHolder) {
                    CountHolder countHolder = (CountHolder) valueHolder.payload;
                    mFragmentManager.updateMessageCount(countHolder.getCount());
                }
                break;
            case 60: {
                AcgLog2.verboseObject("reward_juliang main activity MESSAGE_TYPE_LOGIN:" +
                        UserInfoModule.isLogin());
                if (mComicsMainPresenter != null) {
                    mComicsMainPresenter.loadLoginReward();
                }
                break;
            }
        }
    }

    private void cancelDot() {
        PushHelper.updateBadge(this, 0);
    }

    @Override
    public void onGetFollowFeedStatus(boolean isNewFeed, int messageCount) {
        // Logged-out users get no red dot. The dot is only ever set here, never cleared.
        if (!UserInfoModule.isLogin()) {
            return;
        }
        if (isNewFeed) {
            RedDotManager.getInstance().setRedDot("FollowFeedFragment", true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // This runs on every focus gain, not only the first one.
            March.newRequest("Acg_Comic_Component", this, "ACTION_INIT_SCREEN").build().run();
            ScreenUtils.initScreenMetrics(this);
        }
    }

    public void onGetUserGiftBean(NewUserGiftBean userGiftBean) {
        if (userGiftBean == null || CollectionUtils.isEmpty(userGiftBean.giftList)) {
            return;
        }
        // Each gift is offered in turn, but showUserGiftDialog stores today's date after showing
        // one. For example, with three eligible gifts only the first dialog appears that day.
        for (GiftListBean gift : userGiftBean.giftList) {
            showUserGiftDialog(gift);
        }
    }

    private void showUserGiftDialog(GiftListBean gift) {
        // A gift needs to be for today and receivable today.
        if (gift == null || !gift.isToday || !gift.isTodayReceiveEnable()) {
            return;
        }
        // The per-user key "key_new_user_every"+userId holds the last formatted date a gift dialog
        // appeared; an equal date means the dialog was already shown today.
        String newUserTime = ComicTextFormatter.formatDate(System.currentTimeMillis());
        String oldDate = PluginSettings.getInstance(this).getString("key_new_user_every" + UserInfoModule.getUserId());
        if (TextUtils.equals(newUserTime, oldDate)) {
            return;
        }
        NewUserGiftDialog dialog = new NewUserGiftDialog();
        dialog.setGift(gift);
        // Priority 3500 sits above the login-reward dialog's 3000.
        dialog.setPriorityLevel(3500).show();
        PluginSettings.getInstance(this).putString2("key_new_user_every" + UserInfoModule.getUserId(), newUserTime);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        if (mFragmentManager != null) {
            mFragmentManager.setCloudConfig(cloudConfigBean);
        }
    }


    @Override
    public void onShowLoginRewardDialog(List<LoginRewardData> loginRewardDataList) {
        if (CollectionUtils.isEmpty(loginRewardDataList)) {
            return;
        }

        // The cast requires the presenter to pass an ArrayList; any other List implementation
        // would throw ClassCastException here.
        LoginRewardSuccessDialog.Companion
                .newInstance((ArrayList<LoginRewardData>)loginRewardDataList)
                .disableBackPress(true)
                .setPriorityLevel(3000)
                .disableEnterAnim(false)
                .setCanceledOnTouchOutside(false)
                .disableExitAnim(false)
                .show();
    }

    @Override
    public void onBackPressed() {

        // In landscape, back never leaves the activity: it is swallowed when the video model is
        // enabled, otherwise it calls OrientationUtils with 0. super.onBackPressed runs only
        // outside landscape.
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            if (mVideoViewModel != null && mVideoViewModel.enabled) {
                return;
            }
            OrientationUtils.setScreenOrientation(this, 0);
            return;
        }

        super.onBackPressed();
    }



    @Override
    public void resetCommunityTextColor() {
        if (mFragmentManager != null) {
            mFragmentManager.resetCommunityTextColor();
        }
    }

    @Override
    public void changeCommunityTextColor(int i) {
        if (mFragmentManager != null) {
            mFragmentManager.changeCommunityTextColor(i);
        }
    }

    @Override
    public void changeBottomBarColor(int i) {
        if (mFragmentManager != null) {
            mFragmentManager.changeBottomBarColor(i);
        }
    }

    @Override
    public void showHomePage() {
        // There is no null check, so this must not run after onDestroy.
        mFragmentManager.notifyShowHome();
    }

    @Override
    public void onShowHomePage() {
        // Clearing the flag makes allFreeTaskExe skip later. The popup ad then depends on
        // mITriggerCallback.
        isFirstShowView = false;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PAGE_SOURCE", "PAGE_HOME");
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicsMainActivity.class.getSimpleName(),
                "BEHAVIOR_SHOW_HOME_PAGE", bundle, mITriggerCallback);
    }

    @NonNull
    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    public boolean isFirstShowView() {
        return isFirstShowView;
    }

    public void setFirstShowView(boolean firstShowView) {
        isFirstShowView = firstShowView;
    }

    /**
     * Acts only for the home-page behavior (compared case-insensitively) and only when the task is
     * not in the block list; then it starts the popup ad.
     */
    AcgRouterUtils.TaskTriggerCallback mITriggerCallback = (taskName, behavior, isAbilityEnable, isInBlockList) -> {
        if (!"BEHAVIOR_SHOW_HOME_PAGE".equalsIgnoreCase(behavior)) {
            return;
        }
        if (isInBlockList) {
            return;
        }
        ensureInitPopupAdDelegate();
    };
    public void ensureInitPopupAdDelegate() {
        // The delegate comes from a synchronous March execute and is created once. Its dismiss
        // listener destroys it.
        if (mPopUpAdDelegate == null) {
            mPopUpAdDelegate = (AdViewer) March.newRequest("ACG_AD"
                    , this, "ACTION_PREPARE_POPUP_AD")
                    .build().execute();
            mPopUpAdDelegate.setDismissListener(() -> {
                if (mPopUpAdDelegate != null) {
                    mPopUpAdDelegate.destroy();
                }
            });
        }
        // Every call, including repeat calls on an existing delegate, resumes and then starts it.
        if (mPopUpAdDelegate != null) {
            mPopUpAdDelegate.resume();
            mPopUpAdDelegate.start();
        }
    }

    @Override
    @Nullable
    public SplashScreen provideSplashScreen() {
        // The Flutter embedding shows a plain white drawable as the splash.
        return new DrawableSplashScreen(new ColorDrawable(Color.WHITE));
    }

    public void setPopupAdDelegateState(boolean isResume) {
        // Does nothing before the delegate exists.
        if (mPopUpAdDelegate == null) {
            return;
        }
        if (isResume) {
            mPopUpAdDelegate.resume();
        } else {
            mPopUpAdDelegate.pause();
        }
    }

    public void showBottomTabBar(boolean isShow) {
        // The bar is looked up on each call; a layout without main_bottom_bar makes this a no-op.
        View bottomTabBar = findViewById(R.id.main_bottom_bar);
        if (bottomTabBar != null) {
            bottomTabBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void clickPublishBtn() {
        if (mFragmentManager != null) {
            mFragmentManager.clickPublish();
        }
    }

    @Override
    public void tryPopHotAD() {
        // The hot ad request carries its background drawable id; the community preload is
        // dispatched right after, whether or not the ad shows.
        March.newRequest("ACG_AD", this, "ACTION_TRY_SHOW_HOT_AD")
                .extra("HOT_AD_BG_ID", R.drawable.bg_hot_ad)
                .build().run();
        PreloadManager.dispatch("preload_community", "preload_community_like_material");

    }

    /**
     * 更新皮肤标记
     */
    public void updateSkinId() {
        // The skin id is a static field shared by every HomeCardItemAdapter_405 and is refreshed
        // on each resume.
        HomeCardItemAdapter_405.skinId = SkinManager.getInstance().getCurrentSkinId();
    }

    /**
     * 内存优化
     */
    private void doExtraCleanupOnMemoryWarning(int level) {
        // Unused fragments are cleared when the activity is paused, or at any level from
        // TRIM_MEMORY_MODERATE up even while visible. mFragmentManager is used without a null
        // check.
        if (getIsPaused() || level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            mFragmentManager.clearUnusedFragments();
        }
    }

    @Override
    public void changeSecondTabLocation(boolean isTop) {
        // Forwards straight to the tab controller with no null check.
        mFragmentManager.changeSecondTabLocation(isTop);
    }


    @Override
    public void changeRefreshStatus(boolean isTop) {
        mFragmentManager.changeRefreshStatus(isTop);
    }
}
